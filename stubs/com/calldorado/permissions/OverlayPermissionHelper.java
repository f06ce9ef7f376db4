// Stand-in for the Calldorado SDK's overlay-permission helper: whether the app may draw over other
// apps, as the platform reports it.
package com.calldorado.permissions;

import android.content.Context;
import android.provider.Settings;

public final class OverlayPermissionHelper {

    private OverlayPermissionHelper() {
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
