/*
 * Holds one row's delete, edit and icon images plus its label text.
 */
package com.dorsalia.events.planner.calendar.view;

import android.widget.ImageView;

public class NotificationViewRowHolder {
    public ImageView deleteButton, editButton, iconView;
    public MontserratTextView label;
}
