/*
 * A WorkManager job that runs just after each local midnight. It updates widgets when any exist
 * and dispatches NotificationService work to start all alarms without the cancel flag. It then
 * enqueues itself again for the next midnight. scheduleMidnightUpdate starts the chain and is
 * called at the end of each run. Unique work with REPLACE keeps a single request under the name
 * however often scheduling is called.
 */
package com.dorsalia.events.planner.calendar.executor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.notifications.NotificationService;
import com.dorsalia.events.planner.calendar.util.WidgetUpdater;
import com.dorsalia.events.planner.calendar.util.WidgetUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class MidnightUpdateWorker extends Worker {
    public MidnightUpdateWorker(@NonNull Context context, @NonNull WorkerParameters param) {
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
        // Errors in the widget or alarm steps are only logged, so the rescheduling below still
        // runs.
        try {
            if (shouldUpdateWidgets) {
                WidgetUpdater.updateWidgets(context, 4);
            }
            Intent intent = new Intent();
            intent.putExtra("start_all_alarms_key", true);
            intent.putExtra("cancel_all_alarms_key", false);
            NotificationService.dispatchWork(context, intent);
        } catch (Exception e) {
            Timber.e(e);
        }

        // Rescheduling from inside the job keeps the daily chain going; the result is success
        // either way.
        scheduleMidnightUpdate(context);

        return Result.success();
    }

    public static void scheduleMidnightUpdate(Context context) {
        try {
            Calendar currentTime = Calendar.getInstance();

            Calendar nextMidnight = Calendar.getInstance();
            nextMidnight.set(Calendar.HOUR_OF_DAY, 0); // Midnight
            nextMidnight.set(Calendar.MINUTE, 0);
            // The target is 00:00:05, so the run lands just after the date has changed.
            nextMidnight.set(Calendar.SECOND, 5);
            nextMidnight.set(Calendar.MILLISECOND, 0);
            // Calendar.add rolls over month and year ends. From 22:00 the target is 00:00:05 the
            // next day, a delay of 7,205,000 ms.
            nextMidnight.add(Calendar.DAY_OF_MONTH, 1); // Move to next day

            // The target is always on the following day, so the delay is positive.
            long initialDelay = nextMidnight.getTimeInMillis() - currentTime.getTimeInMillis();

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MidnightUpdateWorker.class)
                    .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                    .build();

            // Under REPLACE, only the newest request with this name is kept.
            WorkManager.getInstance(context).enqueueUniqueWork("MidnightUpdateWorker", ExistingWorkPolicy.REPLACE, request);
        } catch (Exception e) {
            Timber.w(e, "scheduleAlarm");
        }
    }
}
