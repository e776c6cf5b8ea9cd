/*
 * Stand-in for the Crashlytics core kit: user keys, log lines and exceptions go to the Android log.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    public void setUserIdentifier(String identifier) {
        Log.i(TAG, "user id: " + identifier);
    }

    public void setUserEmail(String email) {
        Log.i(TAG, "user email: " + email);
    }

    public void setUserName(String name) {
        Log.i(TAG, "user name: " + name);
    }

    public void log(int priority, String tag, String msg) {
        Log.println(priority < Log.VERBOSE ? Log.INFO : priority, tag, msg);
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
