package com.dorsalia.events.planner.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.GregorianCalendar;

/**
 * Small calendar and permission helpers shared by the screens.
 */
public class Utils {

    /**
     * Number of days in a month. The month is 0-based, as in java.util.Calendar: month 1 of 2024
     * (February) gives 29.
     */
    public static int getDaysInMonth(int month, int year) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }

    /** True when the runtime permission is granted to the app. */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the system settings page of this app, where the user can grant a denied permission. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
