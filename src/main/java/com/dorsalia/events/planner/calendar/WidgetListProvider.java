/*
 * Home-screen list widget provider. For each widget id, updateWidget builds RemoteViews whose list
 * is backed by WidgetListService, with one PendingIntent template shared by row taps and the empty
 * view. A broadcast with the UPDATE_LIST action goes through onReceive to notifyDataChanged, which
 * makes every placed list reload its rows through the factory's onDataSetChanged. Enabling the
 * widget also asks NotificationService for a boot-style reschedule.
 */
package com.dorsalia.events.planner.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dorsalia.events.planner.calendar.notifications.NotificationService;

public class WidgetListProvider extends AppWidgetProvider {

    /**
     * Extra key under which each row's fill-in intent carries the event title.
     */
    public static String EXTRA_WORD = "WORD";
    public static String ACTION_UPDATE_LIST = "UPDATE_LIST";

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NotificationService.requestBootReschedule(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is compared without regard to case. Any other action, including the standard
        // widget broadcasts, goes to the base class, which dispatches it to onUpdate, onEnabled
        // and the other callbacks.
        if (action.equalsIgnoreCase(ACTION_UPDATE_LIST)) {
            notifyDataChanged(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is rebuilt independently with the same layout and template.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            updateWidget(context, appWidgetManager, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        Intent intent = new Intent(context, WidgetListService.class);
        // Putting the widget id in the adapter intent, and the intent's own URI in its data (extras
        // take no part in intent matching), lets the host bind a separate factory for each widget.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.N);
        widgetView.setRemoteAdapter(appWidgetId, R.id.I2, intent);

        Intent eventIntent = new Intent(context, CountdownWidget.class);

        // FLAG_MUTABLE lets the list host merge each row's fill-in intent into this template
        // before launching. FLAG_UPDATE_CURRENT refreshes an existing PendingIntent that uses
        // request code 0.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

        PendingIntent template = PendingIntent.getActivity(context, 0, eventIntent, flags);
        widgetView.setPendingIntentTemplate(R.id.I2, template);

        // When the adapter has no rows, C3 takes the place of the list, and tapping it launches
        // the same activity as a row tap.
        widgetView.setEmptyView(R.id.I2, R.id.C3);
        widgetView.setOnClickPendingIntent(R.id.C3, template);

        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * Looks up every placed instance of this provider and tells each I2 list to reload. When no
     * instances exist, nothing is sent.
     */
    public static void notifyDataChanged(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetListProvider.class));

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.I2);
        }
    }
}
