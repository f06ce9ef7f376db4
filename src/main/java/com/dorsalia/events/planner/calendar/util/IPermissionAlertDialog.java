/*
 * Callbacks for the positive and negative buttons of a dialog.
 */
package com.dorsalia.events.planner.calendar.util;

public interface IPermissionAlertDialog {
    void onPositiveClick();
    void onNegativeClick();
}
