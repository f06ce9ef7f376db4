// Stand-in for the Calldorado SDK's NotificationUtil: the SDK shows no notifications of its own in
// this build, so refreshing them after a server config does nothing.
package com.calldorado.util;

import android.content.Context;

import com.calldorado.configs.Configs;

public final class NotificationUtil {

    private NotificationUtil() {}

    public static void refresh(Context context) {}

    public static void updateFromConfigs(Configs configs) {}
}
