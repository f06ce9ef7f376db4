// Stand-in for takisoft datetimepicker's DatePickerDialog (no registry serves the library): an
// AlertDialog around the platform date picker that hands the chosen date to OnDateSetListener on OK.
package com.takisoft.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.takisoft.datetimepicker.widget.DatePicker;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener listener;

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context);
        this.listener = listener;
        datePicker = new DatePicker(context);
        datePicker.init(year, month, dayOfMonth, null);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In this stub Cancel only dismisses the dialog, while the library's dialog calls cancel()
        // on the negative button, so an OnCancelListener hears it there but not here.
        if (which == BUTTON_POSITIVE && listener != null) {
            datePicker.clearFocus();
            listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
