// Stand-in for the Calldorado SDK's AppUtils: the host app's label.
package com.calldorado.util;

import android.content.Context;

public final class AppUtils {

    private AppUtils() {}

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
