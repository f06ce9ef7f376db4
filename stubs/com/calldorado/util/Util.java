// Stand-in for the Calldorado SDK's Util: whether third-party libraries may run, which this
// build answers from the user's data-sale choice in the permissions config.
package com.calldorado.util;

import android.content.Context;

import com.calldorado.configs.PermissionsConfig;

public final class Util {

    private Util() {}

    /** The current local time as the SDK's debug logs print it. */
    public static String getCurrentTimeString() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    public static boolean isThirdPartyAllowed(Context context) {
        return new PermissionsConfig(context).isDataSellAccepted();
    }
}
