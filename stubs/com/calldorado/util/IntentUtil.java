// Stand-in for the Calldorado SDK's IntentUtil: stat events go out as a local broadcast
// (action "com.calldorado.stats.receiver.CDO_STAT_EVENT", extras "event" and "value").
package com.calldorado.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class IntentUtil {

    public static final String ACTION_STAT_EVENT = "com.calldorado.stats.receiver.CDO_STAT_EVENT";

    private IntentUtil() {}

    public static void sendStatEvent(Context context, String event, String value) {
        Intent intent = new Intent(ACTION_STAT_EVENT);
        intent.putExtra("event", event);
        intent.putExtra("value", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
