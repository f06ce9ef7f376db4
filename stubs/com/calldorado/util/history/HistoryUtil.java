// Stand-in for the Calldorado SDK's version history: the SDK versions this install has run, kept in
// the SDK's preferences; this build records none, so no earlier version is found.
package com.calldorado.util.history;

import android.content.Context;

public final class HistoryUtil {

    private HistoryUtil() {}

    public static boolean containsVersion(Context context, String version) {
        return context.getSharedPreferences("cdo_version_history", Context.MODE_PRIVATE)
                .getStringSet("versions", java.util.Collections.emptySet()).contains(version);
    }
}
