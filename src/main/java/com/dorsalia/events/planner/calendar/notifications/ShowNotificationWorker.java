/*
 * Moves the display of a reminder onto WorkManager. scheduleNotification copies the notification
 * and countdown ids from an incoming intent into work input data and enqueues a one-time request.
 * doWork later rebuilds an intent with the same two extras and hands it to
 * NotificationsHelper.showReminderFromIntent, so the key strings must match on both sides.
 * getForegroundInfoAsync supplies the notification that WorkManager needs when the request runs as
 * expedited work.
 */
package com.dorsalia.events.planner.calendar.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import timber.log.Timber;

public class ShowNotificationWorker extends Worker {

    public ShowNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Enqueues a work request that shows the notification for the ids carried by the intent.
     */
    public static void scheduleNotification(Context context, Intent intent) {
        try {
            if (LogConfig.debugEnabled) {
                Timber.tag("ShowNotificationWorker").d("schedule started");
            }

            // A missing extra becomes 0 here and stays 0 through doWork, so the helper receives 0
            // rather than an absent value.
            int notificationId = intent.getIntExtra("notification_id_key", 0);
            int countdownId = intent.getIntExtra("countdown_id_key", 0);

            Data inputData = new Data.Builder()
                    .putInt("notification_id_key", notificationId)
                    .putInt("countdown_id_key", countdownId)
                    .build();

            OneTimeWorkRequest work;
            // Only API levels above Q, meaning 30 and up, mark the request as expedited.
            // RUN_AS_NON_EXPEDITED_WORK_REQUEST makes it run as ordinary work once the expedited
            // quota is used up, instead of rejecting it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                work = new OneTimeWorkRequest.Builder(ShowNotificationWorker.class)
                        .setInputData(inputData)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .build();
            } else {
                work = new OneTimeWorkRequest.Builder(ShowNotificationWorker.class)
                        .setInputData(inputData)
                        .build();
            }

            WorkManager.getInstance(context).enqueue(work);
        } catch (Exception e) {
            // Errors while reading the intent or enqueuing are only logged, so the caller never
            // learns that the reminder was not scheduled.
            Timber.tag("ShowNotificationWorker").d(e, "schedule");
        }
    }

    @Override
    public Result doWork() {
        if (LogConfig.debugEnabled) {
            Timber.d("doWork");
        }

        try {
            int notificationId = getInputData().getInt("notification_id_key", 0);
            int countdownId = getInputData().getInt("countdown_id_key", 0);

            Intent intent = new Intent();
            intent.putExtra("notification_id_key", notificationId);
            intent.putExtra("countdown_id_key", countdownId);

            NotificationsHelper.showReminderFromIntent(intent);
        } catch (Throwable t) {
            Timber.tag("ShowNotificationWorker").e(t);
        }

        // Success is returned even after a caught error, so WorkManager never retries a reminder
        // that failed to show.
        return Result.success();
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // On platforms without native expedited jobs, expedited work runs as a foreground service
        // and needs this notification, posted under the fixed id 107413.
        Context context = getApplicationContext();
        NotificationChannelHelper ncHelper = NotificationChannelHelper.newInstance(context);
        Notification nc = ncHelper.buildNotification(context);
        return Futures.immediateFuture(new ForegroundInfo(107413, nc));
    }
}
