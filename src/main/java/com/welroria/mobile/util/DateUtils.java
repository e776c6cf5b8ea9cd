package com.welroria.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date in the forms the app stores and names files with.
 */
public class DateUtils {

    /**
     * Today as yyyy-MM-dd, the key a visit is stored and looked up under.
     */
    public static String fechaCorta() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Today as yyyyMMdd, for photo names.
     */
    public static String getDateYearMonthDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
