/*
 * Routes reminder work. dispatchWork sends a plain intent to ShowNotificationWorker to schedule a
 * single reminder, and sends an intent flagged to start all alarms to NotificationsWork. When this
 * JobIntentService handles an intent, it either shows the reminder the intent carries or restarts
 * every alarm. A timestamp in shared preferences lets a boot request be skipped when the alarms
 * were already set since the device started.
 */
package com.dorsalia.events.planner.calendar.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.dorsalia.events.planner.calendar.log.LogConfig;

import timber.log.Timber;

public class NotificationService extends JobIntentService {

    /**
     * Sets all three flags, so dispatchWork takes the bulk path and passes cancel as true to
     * startAllAlarms.
     */
    public static void requestBootReschedule(Context context) {
        if (LogConfig.debugEnabled) {
            Timber.d("bootReschedule called");
        }
        Intent intent = new Intent();
        intent.putExtra("start_all_alarms_key", true);
        intent.putExtra("cancel_all_alarms_key", true);
        intent.putExtra("boot_reschedule_key", true);
        dispatchWork(context, intent);
    }

    /**
     * Every Throwable, Errors included, is logged and swallowed, so no failure reaches the caller.
     */
    public static void dispatchWork(Context context, Intent intent) {
        try {
            boolean startAllAlarms = intent.getBooleanExtra("start_all_alarms_key", false);
            if (!startAllAlarms) {
                ShowNotificationWorker.scheduleNotification(context, intent);
            } else {
                NotificationsWork.enqueueWork(context, intent);
            }
        } catch (Throwable e) {
            Timber.e(e, "runThisService");
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (LogConfig.debugEnabled) {
            Timber.d("onHandleWork");
        }
        try {
            boolean startAllAlarms = intent.getBooleanExtra("start_all_alarms_key", false);
            boolean cancelAlarms = intent.getBooleanExtra("cancel_all_alarms_key", false);
            boolean isBootReschedule = intent.getBooleanExtra("boot_reschedule_key", false);
            if (!startAllAlarms) {
                NotificationsHelper.showReminderFromIntent(intent);
            } else {
                SharedPreferences preferences = this.getSharedPreferences(
                        "notification_service_pref", Context.MODE_PRIVATE);
                // Example: alarms set 10 minutes ago on a device that has been up for 30 minutes
                // give 600000 ms, which is below 1800000 ms, so the boot pass returns. A first run
                // reads 0 and is never skipped.
                long now = System.currentTimeMillis();
                long lastSetTime = preferences.getLong("last_set_time_key", 0);
                long current = SystemClock.elapsedRealtime();
                // On boot, skip if the alarms were already set after the device started
                if (isBootReschedule && now - lastSetTime < current) {
                    return;
                }

                // The time is stored before alarms start, so a later boot request within the same
                // uptime is skipped. apply() writes in the background.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("last_set_time_key", now);
                editor.apply();

                NotificationsHelper.startAllAlarms(cancelAlarms);
            }
        } catch (Exception e) {
            Timber.e(e, "onHandleIntent");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogConfig.debugEnabled) {
            Timber.d("All work complete");
        }
    }
}
