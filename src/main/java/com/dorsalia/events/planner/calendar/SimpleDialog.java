package com.dorsalia.events.planner.calendar;

/**
 * A simple dialog whose host screen receives the chosen button as a result code.
 */
public class SimpleDialog {

    /** Implemented by the screen that shows the dialog. */
    public interface Callback {
        void onDialogResult(int result);
    }
}
