/*
 * Shows a date picker set to today and reports the picked date as a "dd/MM/yy" string. After
 * picking, onDateSet formats the date, passes it to the DatePickerListener and dismisses the
 * dialog. setListener must be called before a date is picked.
 */
package com.welroria.mobile.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.welroria.mobile.interfaces.DatePickerListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	public static final String TAG = "DatePickerFragment";
	
	private DatePickerListener listener;
	
	/**
	 * DatePicker and GregorianCalendar both count months from 0, so no adjustment is needed. For
	 * example, day 5 with month 0 formats as "05/01/" followed by the year's last two digits.
	 */
	private String formatDate(int day, int month, int year){
		SimpleDateFormat simpleDateFormat 	= new SimpleDateFormat("dd/MM/yy");
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
		return simpleDateFormat.format(gregorianCalendar.getTime());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c 		= Calendar.getInstance();
		int year 				= c.get(Calendar.YEAR);
		int month 				= c.get(Calendar.MONTH);
		int day 				= c.get(Calendar.DAY_OF_MONTH);
		
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// listener must be non-null here, because the call is made without a check.
		listener.onSelectDate(formatDate(day, month, year));
		// Close the dialog
		this.dismiss();
	}

	public void setListener(DatePickerListener listener) {
		this.listener = listener;
	}
}
