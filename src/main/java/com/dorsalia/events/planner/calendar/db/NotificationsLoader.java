/*
 * Loads an event's reminders off the main thread as a NotificationsData and caches the last
 * result. onStartLoading hands back the cache at once and starts a fresh load only when there is
 * no cache or the last successful load is at least five minutes old. loadInBackground runs
 * loadNotifications, and deliverResult stores whatever it returns. onStopLoading cancels a running
 * load, and onReset does the same and also drops the cache and the timestamp.
 */
package com.dorsalia.events.planner.calendar.db;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.dorsalia.events.planner.calendar.log.LogConfig;

import java.util.ArrayList;

import timber.log.Timber;

public class NotificationsLoader extends AsyncTaskLoader<NotificationsData> {
    public final long eventId;
    public NotificationsData cachedData;
    /**
     * Set only after a query that does not throw; it is 0 before the first load and after reset,
     * which always counts as stale.
     */
    public long lastLoadTime;

    public NotificationsLoader(Context context, long eventId) {
        super(context);
        this.eventId = eventId;
    }


    @Override
    public void deliverResult(NotificationsData data) {
        cachedData = data;
        super.deliverResult(data);
    }

    public final NotificationsData loadNotifications() {
        ArrayList items = new ArrayList();
        NotificationsData data = new NotificationsData((items));
        Cursor c = null;
        try{
            DatabaseHelper dbHelper = new DatabaseHelper();
            // Rows become records in cursor order; a null or empty cursor yields an empty list.
            c = dbHelper.getNotificationsCursor(eventId);
            if (c != null && c.getCount() > 0) {
                RemindersTable.Indexes indexes = new RemindersTable.Indexes(c);
                while(c.moveToNext()){
                    items.add(new NotificationRecord(c, indexes));
                }
            }
            lastLoadTime = System.currentTimeMillis();
        } catch(Exception ex){
            // The data built so far, possibly partial, is still returned, and lastLoadTime keeps
            // its old value.
            Timber.tag("NotificationsLoader").d(ex, "Load notifications failed");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return data;
    }

    @Override
    public NotificationsData loadInBackground() {
        if (LogConfig.debugEnabled) Timber.tag("NotificationsLoader").d("loadInBackground() entered");
        return loadNotifications();
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        cachedData = null;
        lastLoadTime = 0L;
    }

    @Override
    public void onStartLoading() {
        if (cachedData != null) {
            super.deliverResult(cachedData);
        }
        // 5*60*1000 = 300000 ms; with a cache loaded 2 minutes ago, the cache is shown and no
        // query runs.
        if (cachedData == null || System.currentTimeMillis() - lastLoadTime >= 5 * 60 * 1000) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }


}
