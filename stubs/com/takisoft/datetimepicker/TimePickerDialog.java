// Stand-in for takisoft datetimepicker's TimePickerDialog (no registry serves the library): an
// AlertDialog around the platform time picker that hands the chosen time to OnTimeSetListener on OK.
package com.takisoft.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.takisoft.datetimepicker.widget.TimePicker;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener listener;

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context);
        this.listener = listener;
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In this stub Cancel only dismisses the dialog, while the library's dialog calls cancel()
        // on the negative button, so an OnCancelListener hears it there but not here.
        if (which == BUTTON_POSITIVE && listener != null) {
            timePicker.clearFocus();
            listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute());
        }
    }
}
