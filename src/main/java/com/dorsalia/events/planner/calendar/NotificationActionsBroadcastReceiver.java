package com.dorsalia.events.planner.calendar;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsalia.events.planner.calendar.notifications.NotificationsHelper;

import java.util.Map;

/**
 * Handles the Dismiss and Snooze actions (and the swipe-away delete intent) of a reminder
 * notification, addressed by NotificationsHelper.createDismissIntent / createSnoozeIntent with the
 * reminder id in notification_id_key and the event id in countdown_id_key.
 */
public class NotificationActionsBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_DISMISS = "com.dorsalia.events.planner.calendar.ACTION_DISMISS";
    public static final String ACTION_SNOOZE = "com.dorsalia.events.planner.calendar.ACTION_SNOOZE";

    /** A snoozed reminder comes back after this delay. */
    public static final long SNOOZE_DELAY_MILLIS = 10 * 60 * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra("notification_id_key", 0);
        int countdownId = intent.getIntExtra("countdown_id_key", 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        Map<Integer, Integer> snoozeMap = NotificationsHelper.loadSnoozeMap();
        Integer snoozeCount = snoozeMap.get(notificationId);
        int count = snoozeCount == null ? 0 : snoozeCount;

        if (ACTION_SNOOZE.equals(intent.getAction())) {
            // The count keeps allRemindersScheduled from setting the reminder back to its regular
            // time, and showNotification drops the Snooze action once it reaches 3.
            snoozeMap.put(notificationId, count + 1);
            NotificationsHelper.saveSnoozeMap(snoozeMap);
            NotificationsHelper.scheduleAlarm(notificationId, countdownId, System.currentTimeMillis() + SNOOZE_DELAY_MILLIS);
        } else if (ACTION_DISMISS.equals(intent.getAction())) {
            // A pending snooze alarm is dropped; the dismiss time keeps the reminder from being set
            // again within the next minute.
            if (count > 0) {
                NotificationsHelper.cancelAlarm(context, notificationId, countdownId);
                snoozeMap.put(notificationId, 0);
                NotificationsHelper.saveSnoozeMap(snoozeMap);
            }
            Map<Integer, Long> dismissMap = NotificationsHelper.loadDismissMap();
            dismissMap.put(notificationId, System.currentTimeMillis());
            NotificationsHelper.saveDismissMap(dismissMap);
        }
    }
}
