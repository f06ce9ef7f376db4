/*
 * Refreshes the app's list widget data in response to a request code, logging the start when debug
 * logging is enabled.
 */
package com.dorsalia.events.planner.calendar.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dorsalia.events.planner.calendar.WidgetListProvider;
import com.dorsalia.events.planner.calendar.log.LogConfig;

import timber.log.Timber;

public class WidgetUpdater {

    public static void updateWidgets(Context context, int requestCode) {
        if (LogConfig.debugEnabled) {
            Timber.tag("WidgetUpdater").d("update started");
        }
        // Zero or negative codes do nothing. Of the positive codes, only 4 triggers
        // WidgetListProvider.notifyDataChanged. Any exception or OutOfMemoryError on that path is
        // logged rather than thrown.
        if (requestCode > 0) {
            try {
                AppWidgetManager.getInstance(context);
                if (4 == requestCode) {
                    WidgetListProvider.notifyDataChanged(context);
                }
            } catch (OutOfMemoryError | Exception e) {
                Timber.tag("WidgetUpdater").d(e, "onHandleIntent");
            }
        }
    }
}
