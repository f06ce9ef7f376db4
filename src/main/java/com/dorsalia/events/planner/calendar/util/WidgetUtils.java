/*
 * Provides helpers for the home-screen widget and for sharing. One checks whether any
 * WidgetListProvider widget is placed, and another opens the system share chooser for plain text.
 * Two static string tables are also exposed, and one of them is sorted once when the class loads.
 */
package com.dorsalia.events.planner.calendar.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.WidgetListProvider;

import java.util.Arrays;

import timber.log.Timber;

public class WidgetUtils {
    public static final String[] launcherPackages = {"com.gtp.nextlauncher", "com.sec.android.app.launcher", "com.sec.android.app.twlauncher"};
    public static final String[] deviceModels = {"GT-I9100", "GT-I9100G", "GT-I9100T", "GT-I9210T", "GT-I9100M", "SGH-I757M", "SGH-I727R", "SGH-I927", "SGH-T989D", "GT-I9108", "GT-I9100P", "ISW11SC", "SC-02C", "SHW-M250K", "SHW-M250L", "SHW-M250S", "SGH-I777", "SGH-I727", "SGH-I927", "SPH-D710", "SGH-T989", "SCH-R760", "GT-N7000", "SHV-E160K", "SHV-E160L", "SHV-E160S", "SGH-I717", "SC-05D", "SGH-T879", "GT-I9220", "GT-I9228", "SCH-I889", "SGH-I717", "GT-S6310", "GT-S6312", "GT-I8730"};

    static {
        // The sort runs once at class load and reorders the shared array in place; final fixes
        // only the reference. Afterwards the array is in ascending order, which
        // Arrays.binarySearch requires.
        Arrays.sort(deviceModels);
    }

    /**
     * Returns true only when the manager reports at least one widget id for WidgetListProvider. A
     * null or empty id array gives false, and so does any exception, which is logged first.
     */
    public static boolean hasWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManger = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManger.getAppWidgetIds(new ComponentName(context, WidgetListProvider.class));
            return ids != null && ids.length > 0;
        } catch (Exception e) {
            Timber.tag("WidgetUtils").d(e, "onDisabled");
            return false;
        }
    }

    /**
     * Null text makes this a no-op, while a null title only omits the subject extra. The chooser's
     * heading comes from the string resource R.string.Il.
     */
    public static void shareText(Context context, String title, String text) {
        if (text == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getText(R.string.Il));
        // Needed when context is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
