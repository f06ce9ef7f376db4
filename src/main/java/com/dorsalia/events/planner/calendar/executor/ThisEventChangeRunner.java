/*
 * Saves an edit to one occurrence of a recurring event as a separate event, inserted with
 * insertRecurringException into the original's calendar together with the original record. After a
 * positive id comes back, the copy takes that id and its reminders and attendees are written as
 * new rows. The original series itself is not updated here. A failed insert returns false, and
 * later errors are only logged.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.content.Context;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.db.NotificationsData;

import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ThisEventChangeRunner extends EventChangeCommon implements Callable<Boolean> {
    public final CountdownRecord originalRecord;

    public final CountdownRecord newRecord;

    public final NotificationsData notificationsData;

    public final List attendees;

    public ThisEventChangeRunner(CountdownRecord originalRecord, CountdownRecord newRecordCopy, NotificationsData notificationsData, List list) {
        this.originalRecord = originalRecord;
        this.newRecord = newRecordCopy;
        this.notificationsData = notificationsData;
        this.attendees = list;
    }

    @Override
    public Boolean call() {
        boolean success = false;
        try {
            Context context = CdwApp.getInstance();
            DatabaseHelper databaseHelper = new DatabaseHelper();
            CalendarAccount calendaraccount = databaseHelper.getDefaultCalendarAccount();
            // Clearing the rule before the insert makes the copy a one-off event instead of a
            // second series.
            newRecord.recurrenceRule = null;
            long newId = databaseHelper.insertRecurringException(newRecord, originalRecord.calendarId, originalRecord);
            if (newId <= 0L) {
                return false;
            }
            // Reminder and attendee rows key on this id, so it must be set before the steps below.
            newRecord.eventId = (int) newId;
            success = true;

            // isNew is true, so reminders and attendees are all added rather than matched.
            // Failures here leave success unchanged.
            updateNotifications(notificationsData, databaseHelper, newRecord, calendaraccount, true);

            updateAttendees(context, databaseHelper, attendees, newRecord, true);

        } catch (Throwable t) {
            Timber.e(t);
        }
        return success;
    }
}
