/*
 * A one-time WorkManager job, enqueued by scheduleUpgrade, that updates widgets when any exist and
 * dispatches NotificationService work with both the start and cancel flags set. Unlike the
 * midnight job it does not reschedule itself. Above API 29 the request is expedited.
 * getForegroundInfoAsync supplies the notification that WorkManager uses when it runs the job as
 * foreground work.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.notifications.NotificationChannelHelper;
import com.dorsalia.events.planner.calendar.notifications.NotificationService;
import com.dorsalia.events.planner.calendar.util.WidgetUpdater;
import com.dorsalia.events.planner.calendar.util.WidgetUtils;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import timber.log.Timber;

public class UpgradeWorker extends Worker {

    public UpgradeWorker(@NonNull Context context, @NonNull WorkerParameters param) {
        super(context, param);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (LogConfig.debugEnabled) {
            Timber.d("doWork");
        }
        Context context = getApplicationContext();
        boolean shouldUpdateWidgets = WidgetUtils.hasWidgets(context);
        // Errors are only logged and the job still reports success, so WorkManager does not retry
        // it.
        try {
            if (shouldUpdateWidgets) {
                WidgetUpdater.updateWidgets(context, 4);
            }

            Intent intent = new Intent();
            intent.putExtra("start_all_alarms_key", true);
            // Both flags are true here, while the midnight run passes false for cancel.
            intent.putExtra("cancel_all_alarms_key", true);
            NotificationService.dispatchWork(context, intent);
        } catch (Exception e) {
            Timber.e(e);
        }

        return Result.success();
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        Context context = getApplicationContext();
        NotificationChannelHelper notificationChannelHelper = NotificationChannelHelper.newInstance(context);
        Notification notification = notificationChannelHelper.buildNotification(context);
        // Pairs a fixed notification id with the notification from NotificationChannelHelper. The
        // future is already complete because the notification is built synchronously.
        return Futures.immediateFuture(new ForegroundInfo(109399, notification));
    }

    public static void scheduleUpgrade(Context context) {
        try {
            if (LogConfig.debugEnabled) {
                Timber.d("schedule started");
            }
            OneTimeWorkRequest request;
            // RUN_AS_NON_EXPEDITED_WORK_REQUEST lets the job run as regular work when no expedited
            // quota is left, instead of failing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                request = new OneTimeWorkRequest.Builder(UpgradeWorker.class)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .build();
            } else {
                request = new OneTimeWorkRequest.Builder(UpgradeWorker.class).build();
            }
            // REPLACE under a fixed name keeps a single upgrade request.
            WorkManager.getInstance(context).enqueueUniqueWork("UpgradeWorker", ExistingWorkPolicy.REPLACE, request);

        } catch (Exception e) {
            Timber.w(e, "schedule");
        }
    }
}
