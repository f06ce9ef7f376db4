// Stand-in for takisoft datetimepicker's DatePicker widget (no registry serves the library): the
// platform date picker under the name the app's listeners receive.
package com.takisoft.datetimepicker.widget;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        super(context);
    }
}
