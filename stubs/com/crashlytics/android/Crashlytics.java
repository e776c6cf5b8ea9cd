/*
 * Stand-in for Crashlytics (crash reporting, not served by a registry). It keeps the calls the app
 * makes and writes them to the Android log instead of sending them anywhere.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }
}
