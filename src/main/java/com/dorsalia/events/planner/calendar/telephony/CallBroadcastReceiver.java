/*
 * Turns phone-state broadcasts into calls on one shared MyPhoneListener, mapping the EXTRA_STATE
 * string to the matching TelephonyManager.CALL_STATE_* int. The listener is created on the first
 * broadcast and kept in a static field, so its flags persist across broadcasts for as long as the
 * process lives.
 */
package com.dorsalia.events.planner.calendar.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dorsalia.events.planner.calendar.log.LogConfig;

import timber.log.Timber;

public class CallBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance; it is assigned only while null, so the listener keeps the
     * Context from the first successful creation.
     */
    public static MyPhoneListener phoneListener;

    public static void ensurePhoneListener(Context context) {
        if (phoneListener == null) {
            try {
                phoneListener = new MyPhoneListener(context);
            } catch (Throwable t) {
                // A failed construction is only logged and leaves the field null.
                Timber.e(t, "createMyPhoneListener err");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LogConfig.debugEnabled) {
            Timber.d("CallBroadcastReceiver::onReceive intent:" + intent.getExtras());
        }
        // Must run before the dispatch below, which calls phoneListener directly.
        ensurePhoneListener(context);

        String action = intent.getAction();
        // Every other action is ignored; the comparison ignores case.
        if (action.equalsIgnoreCase("android.intent.action.PHONE_STATE")) {
            String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // With no state extra nothing is forwarded, and a state string matching none of the
            // three branches is dropped too.
            if (callState != null) {
                // This code will execute when the phone has an incoming call
                if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    phoneListener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING);

                } else if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    phoneListener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);

                    // This code will execute when the call is connected
                } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    phoneListener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK);
                }
            }
        }
    }
}
