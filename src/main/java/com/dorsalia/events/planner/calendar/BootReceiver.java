package com.dorsalia.events.planner.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsalia.events.planner.calendar.executor.UpgradeWorker;
import com.dorsalia.events.planner.calendar.notifications.NotificationService;

import timber.log.Timber;

public class BootReceiver extends BroadcastReceiver {

    /**
     * A constructor required by the framework
     */
    public BootReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // After an app update the upgrade worker refreshes the widgets and rebuilds the alarms
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                UpgradeWorker.scheduleUpgrade(context);
                return;
            }

            // Cancel and reschedule all alarms
            intent.putExtra("start_all_alarms_key", true);
            intent.putExtra("cancel_all_alarms_key", true);
            NotificationService.dispatchWork(context, intent);

        } catch (Exception e) {
            // A failure is logged, so a boot broadcast never crashes the app.
            Timber.tag(BootReceiver.class.getSimpleName()).d(e, "onReceive");
        }
    }
}
