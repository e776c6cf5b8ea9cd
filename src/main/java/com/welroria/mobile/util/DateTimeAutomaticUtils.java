/*
 * Reports whether the device sets date and time automatically. It reads the AUTO_TIME setting, and
 * an absent setting counts as 0, meaning off.
 */
package com.welroria.mobile.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DateTimeAutomaticUtils {

    /*
     *  Helper to detect if date and time is set automatic
     */
    public static boolean isAutomatic(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return Settings.Global.getInt(
                    context.getContentResolver(),
                    Settings.Global.AUTO_TIME, 0) == 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17 exactly is treated as automatic without reading any setting.
            return true;
        } else {
            return Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.Global.AUTO_TIME, 0) == 1;
        }

    }

}
