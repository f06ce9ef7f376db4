/*
 * Turns received broadcasts into empty Handler messages. An action equal to
 * MAIN_NATIVE_AD_FINISHED_KEY sends code 6, and every other action, null included, sends code 5.
 */
package com.dorsalia.events.planner.calendar.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class BackupBroadcastReceiver extends BroadcastReceiver {

    /**
     * Held weakly, so the receiver does not keep the handler alive; once it is collected,
     * broadcasts are ignored.
     */
    public final WeakReference<Handler> handlerRef;

    public BackupBroadcastReceiver(Handler handler) {
        
        handlerRef = new WeakReference<>(handler);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Handler handler = handlerRef.get();
        
        if (handler != null) {
            if ("MAIN_NATIVE_AD_FINISHED_KEY".equals(intent.getAction())) {
                handler.sendEmptyMessage(6);
            }
            else {
                handler.sendEmptyMessage(5);
            }
        }
    }
}
