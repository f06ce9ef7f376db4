/*
 * Stores an exception row for the record through insertEventException. It then notifies the widget
 * list that its data changed and rebuilds the record's notifications. The widget and notification
 * steps run even when the insert returns no id. Only a positive id makes the result true, and a
 * thrown error is logged and gives false.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.content.Context;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.WidgetListProvider;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.notifications.NotificationsHelper;

import java.util.Calendar;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class NewExceptionRunner implements Callable<Boolean> {
    public final CountdownRecord record;

    public NewExceptionRunner(CountdownRecord countdownRecord) {
        record = countdownRecord;
    }

    @Override
    public Boolean call() {
        boolean success = false;
        try {
            Context context = CdwApp.getInstance();
            DatabaseHelper databaseHelper = new DatabaseHelper();
            long newId = databaseHelper.insertEventException(record);
            if (newId > 0L) {
                success = true;
            }
            WidgetListProvider.notifyDataChanged(context);
            refreshNotifications(databaseHelper);
        } catch (Throwable t) {
            Timber.e(t);
        }
        return success;
    }

    /**
     * Calls dismissCountdownNotifications for the record, then allRemindersScheduled with a
     * Calendar holding the current time.
     */
    public final void refreshNotifications(DatabaseHelper databaseHelper) {
        NotificationsHelper.dismissCountdownNotifications(record, databaseHelper, true);
        Calendar calendar = Calendar.getInstance();
        NotificationsHelper.allRemindersScheduled(databaseHelper, record, calendar);
    }
}
