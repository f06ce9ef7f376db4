/*
 * Runs NotificationsHelper.startAllAlarms as background work through WorkManager. enqueueWork
 * copies the "cancel_all_alarms_key" and "boot_reschedule_key" booleans from an Intent into a
 * one-time request's input data. doWork reads them back, stamps the run time in
 * "notification_service_pref" and then rebuilds the alarms. A boot-triggered run is dropped when
 * another run has already happened since the device started.
 */
package com.dorsalia.events.planner.calendar.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorsalia.events.planner.calendar.log.LogConfig;

import timber.log.Timber;

public class NotificationsWork extends Worker {

    public NotificationsWork(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Missing extras default to false, and any failure while building or enqueueing the request is
     * logged and swallowed.
     */
    public static void enqueueWork(Context context, Intent intent) {
        try {
            if (LogConfig.debugEnabled) {
                Timber.d("schedule started");
            }

            boolean cancelAll = intent.getBooleanExtra("cancel_all_alarms_key", false);
            boolean bootReschedule = intent.getBooleanExtra("boot_reschedule_key", false);
            Data data = new Data.Builder()
                    .putBoolean("cancel_all_alarms_key", cancelAll)
                    .putBoolean("boot_reschedule_key", bootReschedule)
                    .build();
            OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(NotificationsWork.class).setInputData(data).build();
            WorkManager.getInstance(context).enqueue(mWorkRequest);
        }
        catch (Throwable ex) {
            Timber.w(ex, "schedule");
        }
    }

    @Override
    public Result doWork() {
        if (LogConfig.debugEnabled) {
            Timber.d("doWork");
        }

        try {
            boolean cancelAll = getInputData().getBoolean("cancel_all_alarms_key", false);
            boolean bootReschedule = getInputData().getBoolean("boot_reschedule_key", false);

            SharedPreferences prefs = getApplicationContext().getSharedPreferences("notification_service_pref", Context.MODE_PRIVATE);
            long currentMillis = System.currentTimeMillis();
            if (bootReschedule) {
                long lastSetTime = prefs.getLong("last_set_time_key", 0);
                // elapsedRealtime is the time since boot, so the condition holds when the last run
                // is newer than the boot. Example: booted 300000 ms ago, last run 120000 ms ago
                // gives 120000 < 300000, so the run is skipped. If it never ran, lastSetTime is 0,
                // the difference is huge, and the run proceeds.
                if (currentMillis - lastSetTime < SystemClock.elapsedRealtime()) // another call happened after boot
                    return Result.success();
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("last_set_time_key", currentMillis);
            editor.apply();

            NotificationsHelper.startAllAlarms(cancelAll);
        }
        catch (Exception ex) {
            Timber.e(ex, "onHandleIntent");
        }

        // Success is returned even after an exception, so WorkManager never retries this work.
        return Result.success();
    }
}
