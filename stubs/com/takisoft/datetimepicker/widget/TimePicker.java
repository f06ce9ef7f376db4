// Stand-in for takisoft datetimepicker's TimePicker widget (no registry serves the library): the
// platform time picker under the name the app's listeners receive.
package com.takisoft.datetimepicker.widget;

import android.content.Context;

public class TimePicker extends android.widget.TimePicker {
    public TimePicker(Context context) {
        super(context);
    }
}
