/*
 * Deletes the calendar provider event for each countdown record held in the SparseArray, then adds
 * each record to the shared ExpiringList for 60 seconds. The result is true when at least one row
 * was deleted. An error midway logs and returns false even if earlier deletes went through.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.content.ContentUris;
import android.provider.CalendarContract;
import android.util.SparseArray;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.util.ExpiringList;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DeleteCalendarRunner implements Callable<Boolean> {
    public final SparseArray records;

    public DeleteCalendarRunner(SparseArray sparseArray) {
        records = sparseArray;
    }

    @Override
    public Boolean call() {
        try {
            ExpiringList expiringList = ExpiringList.getInstance();
            int deleted = 0;
            for (int i = 0; i < records.size(); i++) {
                CountdownRecord record = (CountdownRecord) records.valueAt(i);
                // The provider returns the number of rows removed for the event URI, so the sum
                // shows whether anything was deleted.
                deleted += CdwApp.getInstance().getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, record.eventId), null, null);
                // The record is added even when its delete removed no rows.
                expiringList.add(record, 60L, TimeUnit.SECONDS);
            }
            return deleted > 0;
        } catch (Throwable t) {
            Timber.e(t);
            return false;
        }
    }
}
