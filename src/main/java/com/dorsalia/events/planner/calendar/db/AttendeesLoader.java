/*
 * Loads the attendees of one event through an androidx Loader, caching the list and reloading it
 * once it is at least a minute old. loadInBackground reads them with DatabaseHelper.getAttendees
 * and moves every attendee whose relationship is 2 to the front. deliverResult keeps the list,
 * onStartLoading redelivers it and decides whether to query again, and onReset drops it.
 */
package com.dorsalia.events.planner.calendar.db;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

public class AttendeesLoader extends AsyncTaskLoader<List<AttendeeData>> {
    public long lastLoadTime;
    public List<AttendeeData> attendees;
    public final long eventId;

    public AttendeesLoader(Context context, long eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    public void deliverResult(List<AttendeeData> list) {
        this.attendees = list;
        super.deliverResult(list);
    }

    @Override
    public List<AttendeeData> loadInBackground() {
        List<AttendeeData> attendees = DatabaseHelper.getAttendees(getContext(), this.eventId);
        ArrayList<AttendeeData> arrayList = new ArrayList<>();
        for (AttendeeData attendeeData : attendees) {
            if (attendeeData != null && attendeeData.getRelationship() == 2) {
                // Each such attendee is inserted at index 0, so several end up ahead of the rest
                // in reverse order: [A, B(2), C, D(2)] becomes [D, B, A, C]. Null entries are kept
                // and appended like any other.
                arrayList.add(0, attendeeData);
            } else {
                arrayList.add(attendeeData);
            }
        }
        this.lastLoadTime = System.currentTimeMillis();
        return arrayList;
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        this.attendees = null;
        this.lastLoadTime = 0L;
    }

    @Override
    public void onStartLoading() {
        List<AttendeeData> list = this.attendees;
        if (list != null) {
            super.deliverResult(list);
        }
        // Reload when nothing is cached or the cached data is at least a minute old
        if (this.attendees == null || System.currentTimeMillis() - this.lastLoadTime >= 60000L) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
