/*
 * Callback that receives a picked date as a string.
 */
package com.welroria.mobile.interfaces;

public interface DatePickerListener {
    void onSelectDate(String date);
}
