/*
 * Receives alarm broadcasts and passes the context and intent unchanged to
 * NotificationService.dispatchWork, logging only when debug logging is on.
 */
package com.dorsalia.events.planner.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.notifications.NotificationService;

import timber.log.Timber;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (LogConfig.debugEnabled)
            Timber.d("onReceive");

        NotificationService.dispatchWork(context, intent);
    }
}
