/*
 * Stand-in for the TimeRangePicker library (not served by a registry): a dialog with a start and
 * an end time that hands the chosen range to its listener when accepted.
 */
package me.tittojose.www.timerangepicker_library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

public class TimeRangePickerDialog extends DialogFragment {

    public interface OnTimeRangeSelectedListener {
        void onTimeRangeSelected(int startHour, int startMin, int endHour, int endMin);
    }

    private OnTimeRangeSelectedListener listener;
    private boolean is24HourMode;

    public static TimeRangePickerDialog newInstance(OnTimeRangeSelectedListener listener, boolean is24HourMode) {
        TimeRangePickerDialog dialog = new TimeRangePickerDialog();
        dialog.listener = listener;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setOnTimeRangeSetListener(OnTimeRangeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker start = new TimePicker(getActivity());
        final TimePicker end = new TimePicker(getActivity());
        start.setIs24HourView(is24HourMode);
        end.setIs24HourView(is24HourMode);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(start);
        layout.addView(end);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onTimeRangeSelected(start.getHour(), start.getMinute(),
                                end.getHour(), end.getMinute());
                    }
                })
                .create();
    }
}
