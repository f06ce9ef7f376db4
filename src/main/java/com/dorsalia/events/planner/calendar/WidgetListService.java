/*
 * Gives the widget list host a new WidgetListViewFactory bound to the application context; the
 * intent is not read.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetListService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListViewFactory(getApplicationContext());
    }
}
