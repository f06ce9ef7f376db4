// Stand-in for the Calldorado SDK's consent check: the caller-ID service counts as accepted once
// the app has reported both the EULA and the privacy policy accepted (Calldorado.recordConditions, which the
// Calldorado stand-in keeps in its preferences).
package com.calldorado.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionsUtil {

    private PermissionsUtil() {
    }

    public static boolean isCalldoradoAccepted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("calldorado_standin", Context.MODE_PRIVATE);
        return prefs.getBoolean("condition_EULA", false) && prefs.getBoolean("condition_PRIVACY_POLICY", false);
    }
}
