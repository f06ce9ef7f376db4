package com.dorsalia.events.planner.calendar;

import android.widget.CheckBox;

import com.dorsalia.events.planner.calendar.db.CalendarAccount;

/**
 * Tag of one drawer account row: the calendar account the row shows and the row's check box.
 * The row click listener toggles the check box through it, and the check box listener finds the
 * account whose visibility to change.
 */
public class AccountRowHelper {
    private final CalendarAccount account;
    private final CheckBox checkBox;

    public AccountRowHelper(CalendarAccount account, CheckBox checkBox) {
        this.account = account;
        this.checkBox = checkBox;
    }

    public CalendarAccount getAccount() {
        return account;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
