// Stand-in for the Calldorado SDK's IntentUtil: stat events go out as a local broadcast
// (action "com.calldorado.stats.receiver.CDO_STAT_EVENT", extras "event" and "value").
package com.calldorado.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class IntentUtil {

    public static final String ACTION_STAT_EVENT = "com.calldorado.stats.receiver.CDO_STAT_EVENT";

    private IntentUtil() {}

    public static void sendEvent(Context context, String event, String value) {
        sendEvent(context, event, value, null);
    }

    public static void sendEvent(Context context, String event, String value, android.os.Bundle params) {
        Intent intent = new Intent(ACTION_STAT_EVENT);
        intent.putExtra("event", event);
        intent.putExtra("value", value);
        if (params != null) {
            intent.putExtras(params);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Opens a link (a news article) in the browser.
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // The server sync's broadcasts (errors) go out locally under their own action, the message
    // (if any) as extra "message" and the bundle's values as extras.
    public static void sendBroadcast(Context context, String action, String message, android.os.Bundle extras) {
        Intent intent = new Intent(action);
        if (message != null) {
            intent.putExtra("message", message);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
