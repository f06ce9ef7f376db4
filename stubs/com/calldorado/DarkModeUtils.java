// Stand-in for the Calldorado SDK's dark-mode helper: records the system's night mode as the SDK's
// default dark-mode choice.
package com.calldorado;

import android.content.Context;

public final class DarkModeUtils {

    private DarkModeUtils() {}

    public static void setDefaultDarkMode(Context context, Boolean dark) {
        context.getSharedPreferences("dark_mode_default_checked", Context.MODE_PRIVATE).edit()
                .putBoolean("dark_mode_default", dark).apply();
    }
}
