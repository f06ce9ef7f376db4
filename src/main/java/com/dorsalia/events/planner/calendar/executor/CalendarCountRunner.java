/*
 * Reads the event count from the database and logs any thrown error, returning 0 so that a failure
 * reads the same as an empty calendar.
 */
package com.dorsalia.events.planner.calendar.executor;

import com.dorsalia.events.planner.calendar.db.DatabaseHelper;

import java.util.concurrent.Callable;

import timber.log.Timber;

public class CalendarCountRunner implements Callable<Integer> {
    @Override
    public Integer call() {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper();
            return databaseHelper.getEventCount();
        } catch (Throwable t) {
            Timber.e(t);
            return 0;
        }
    }
}
