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
}
