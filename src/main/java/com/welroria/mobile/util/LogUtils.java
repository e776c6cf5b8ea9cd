package com.welroria.mobile.util;

import android.util.Log;

/**
 * Logs a caught error under its tag.
 */
public class LogUtils {

    /**
     * Returns -1, the code for an answer that could not be processed.
     */
    public static int logError(Exception e, String tag) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
        return -1;
    }
}
