package com.dorsalia.events.planner.calendar;

import com.dorsalia.events.planner.calendar.db.NotificationRecord;
import com.dorsalia.events.planner.calendar.view.NDSpinner;

/**
 * Tag of one reminder row in the editor: links the row view to its record and its spinner.
 * spinnerReady stays false until the spinner's first, automatic selection has been swallowed.
 */
public class NotificationRowHelper {
    private final NotificationRecord record;
    private final NDSpinner spinner;
    private boolean spinnerReady;

    public NotificationRowHelper(NotificationRecord record, NDSpinner spinner, boolean spinnerReady) {
        this.record = record;
        this.spinner = spinner;
        this.spinnerReady = spinnerReady;
    }

    public NotificationRecord getRecord() {
        return record;
    }

    public NDSpinner getSpinner() {
        return spinner;
    }

    public boolean isSpinnerReady() {
        return spinnerReady;
    }

    public void setSpinnerReady(boolean spinnerReady) {
        this.spinnerReady = spinnerReady;
    }
}
