/*
 * Loads the ids of holiday calendars from DatabaseHelper on a background thread and keeps the last
 * delivered list. On start it hands back the cached list at once. It runs a fresh load only when
 * there is no list or the last load is at least 60000 ms (one minute) old. Reset cancels any load
 * and clears both the list and the timestamp, so the next start always loads.
 */
package com.dorsalia.events.planner.calendar.db;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

public class HolidayCalendarIdsLoader extends AsyncTaskLoader<List<Long>> {

    public List<Long> calendarIds;

    public long lastLoadTime;

    public HolidayCalendarIdsLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(List<Long> calendarIds) {
        this.calendarIds = calendarIds;
        super.deliverResult(calendarIds);
    }

    @Override
    public List<Long> loadInBackground() {
        List<Long> calendarIds = DatabaseHelper.getHolidayCalendarIds();
        // Stamped on the worker thread after the query returns; onStartLoading measures the
        // one-minute age from it.
        lastLoadTime = System.currentTimeMillis();
        return calendarIds;
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        calendarIds = null;
        lastLoadTime = 0L;
    }

    @Override
    public void onStartLoading() {
        if (calendarIds != null) {
            super.deliverResult(calendarIds);
        }
        if (calendarIds == null || System.currentTimeMillis() - lastLoadTime >= 60000) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
