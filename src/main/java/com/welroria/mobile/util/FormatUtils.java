package com.welroria.mobile.util;

/**
 * Number conversions.
 */
public class FormatUtils {

    /**
     * The long as an int; a value outside the int range throws IllegalArgumentException.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }
}
