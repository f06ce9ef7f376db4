/*
 * Splits a recurring event at the edited occurrence. The original series gets its rule truncated
 * at the original record's date and hour and is updated. The edited copy gets a rule from
 * continueRule and is inserted into the original's calendar as a new series. Reminders and
 * attendees are written for the new series only, as new rows. A failed update or insert returns
 * false before the later steps.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.content.Context;
import android.os.Build;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.RRuleHelper;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.db.NotificationsData;
import com.dorsalia.events.planner.calendar.notifications.NotificationsHelper;

import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ThisAndFollowingEventsChangeRunner extends EventChangeCommon implements Callable<Boolean> {
    public final CountdownRecord originalRecord;

    public final CountdownRecord newRecord;

    public final NotificationsData notificationsData;

    public final List attendees;

    public ThisAndFollowingEventsChangeRunner(CountdownRecord originalRecord2, CountdownRecord newRecordCopy, NotificationsData notificationsData, List list) {
        this.originalRecord = originalRecord2;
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
            // refreshDate is called after the rule change and before the update, so the saved
            // record goes with the truncated rule.
            originalRecord.recurrenceRule = RRuleHelper.truncateRule(originalRecord.recurrenceRule, originalRecord.year, originalRecord.month, originalRecord.day, originalRecord.hour);
            originalRecord.refreshDate();
            boolean editResult = databaseHelper.updateCountdown(originalRecord);
            if (!editResult) {
                // If the original cannot be updated, nothing is inserted, so no second series is
                // created.
                return false;
            }
            // Notifications of the shortened series are dismissed. On API 29 and below they are
            // rescheduled directly when notify is set.
            NotificationsHelper.dismissCountdownNotifications(originalRecord, databaseHelper, true);
            boolean isOldAndroid = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
            if (isOldAndroid && originalRecord.notify) {
                NotificationsHelper.scheduleForCountdown(originalRecord);
            }

            // continueRule builds the new rule from the new record's date, hour, minute and
            // startMillis.
            newRecord.recurrenceRule = RRuleHelper.continueRule(newRecord.recurrenceRule, newRecord.year, newRecord.month, newRecord.day, newRecord.hour, newRecord.minute, newRecord.startMillis);

            // The new series goes into the original's calendar. The default account is used only
            // for the extended property in updateNotifications.
            long newId = databaseHelper.addCountdown(newRecord, originalRecord.calendarId);
            if (newId <= 0L) {
                // Returning here skips the reminder and attendee writes, which need the new id.
                return false;
            }
            newRecord.eventId = (int) newId;
            // Both the update and the insert must succeed. Reminders and attendees are only
            // written when both do.
            success = editResult && newId > 0L;

            // With isNew true, every reminder is inserted as a row for the new event, even one
            // that carried a row id.
            updateNotifications(notificationsData, databaseHelper, newRecord, calendaraccount, true);

            updateAttendees(context, databaseHelper, attendees, newRecord, true);

        } catch (Throwable t) {
            Timber.e(t);
        }
        return success;
    }
}
