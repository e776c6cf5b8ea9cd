package com.welroria.mobile.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class AutoTimeZoneAutomaticUtils {

    /*
     *  Helper to detect if auto time zone is set or not
     */
    public static boolean isAutomatic(Context context) {
        // API 17+ reads the global setting. Older versions read Settings.System with the same key.
        // A missing setting counts as off (default 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(
                    context.getContentResolver(),
                    Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        } else {
            return Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        }

    }

}
