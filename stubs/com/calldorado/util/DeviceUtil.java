// Stand-in for the Calldorado SDK's device helper: the title the SDK's screens show, the host app's
// name.
package com.calldorado.util;

import android.content.Context;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getTitleText(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The host app's target SDK level (for DebugSettingsFragment). */
    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** The screen height in pixels (for OptinDialogs). */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen width in pixels (for NewsItemFragment and OptinDialogs). */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
