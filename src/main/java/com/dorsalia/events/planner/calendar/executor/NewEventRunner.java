/*
 * Saves an edited event. An event with a positive eventId is updated. Otherwise the event is
 * inserted into the default calendar account and the record takes the new id. Reminders and
 * attendees are then synced through EventChangeCommon with isNew false. The result reflects only
 * the update or insert; errors in the later steps are logged without changing it.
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

public class NewEventRunner extends EventChangeCommon implements Callable<Boolean> {
    public final CountdownRecord record;

    public final NotificationsData notificationsData;

    /**
     * A raw list; updateAttendees reads its entries as AttendeeData.
     */
    public final List attendees;

    public NewEventRunner(CountdownRecord countdownRecord, NotificationsData notificationsData, List list) {
        this.record = countdownRecord;
        this.notificationsData = notificationsData;
        this.attendees = list;
    }

    @Override
    public Boolean call() {
        boolean success = false;
        try {
            Context context = CdwApp.getInstance();
            DatabaseHelper databaseHelper = new DatabaseHelper();
            // Used for both paths: the insert takes its id, and the reminder step saves the
            // extended property against it.
            CalendarAccount calendaraccount = databaseHelper.getDefaultCalendarAccount();
            if (this.record.eventId > 0) {
                success = databaseHelper.updateCountdown(this.record);
            } else {
                long newId = databaseHelper.addCountdown(this.record, calendaraccount.id);
                // The id is stored only when the insert returns > 0; otherwise the following steps
                // are skipped.
                if (newId <= 0L) {
                    return false;
                }
                // The reminder and attendee steps key their rows on record.eventId, so the new id
                // must be written back first.
                this.record.eventId = (int) newId;
                success = true;
            }
            // A freshly inserted event still passes isNew false. Reminders without a row id are
            // then inserted, and since no attendees are stored yet, all given attendees are
            // inserted.
            updateNotifications(this.notificationsData, databaseHelper, this.record, calendaraccount, false);
            updateAttendees(context, databaseHelper, this.attendees, this.record, false);
        } catch (Throwable t) {
            Timber.e(t);
        }
        return success;
    }
}
