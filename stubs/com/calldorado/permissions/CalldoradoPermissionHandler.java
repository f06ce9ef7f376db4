// Stand-in for the Calldorado SDK's permission flow starter: the SDK would open its permission
// screens after the referral is known; this plain stand-in opens nothing.
package com.calldorado.permissions;

import android.content.Context;

public final class CalldoradoPermissionHandler {

    private CalldoradoPermissionHandler() {
    }

    public static void handlePermissions(Context context, String from) {
    }
}
