/*
 * Holds the container, title text and check box views of one account row.
 */
package com.dorsalia.events.planner.calendar.view;

import android.widget.CheckBox;
import android.widget.LinearLayout;

public class AccountRowHolder {
    public LinearLayout container;
    public MontserratTextView title;
    public CheckBox checkBox;
}
