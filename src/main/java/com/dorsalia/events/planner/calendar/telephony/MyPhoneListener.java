/*
 * Tracks call-state changes so that an after-call view is set once per call. The static inCall
 * flag records that an off-hook state was seen. The per-instance afterCallShown flag makes
 * repeated IDLE events do nothing after the first. RINGING and OFFHOOK clear afterCallShown so the
 * next IDLE can set the view again.
 */
package com.dorsalia.events.planner.calendar.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorsalia.events.planner.calendar.AfterCallCustomView;
import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.calldorado.Calldorado;

import timber.log.Timber;

public class MyPhoneListener {
    /**
     * Set by OFFHOOK and cleared only by the IDLE that sets the view.
     */
    public static boolean inCall;
    public final Context context;
    /**
     * Starts false, so even an IDLE with no earlier event sets the view.
     */
    public boolean afterCallShown = false;

    public MyPhoneListener(Context context) {
        if (LogConfig.debugEnabled) {
            Timber.d("MyPhoneListener constructor");
        }
        this.context = context;
    }

    /**
     * Wrapper method to be called from the CallBroadcastReceiver
     *
     * @param state A TelephonyManager.CALL_STATE_* state indicating that the call state has changed
     */
    public void onCallStateChanged(int state) {
        try {
            if (LogConfig.debugEnabled) {
                Timber.d("MyPhoneListener::onCallStateChanged state:" + state);
            }

            // Example: an outgoing call gives OFFHOOK then IDLE. OFFHOOK sets inCall true. IDLE
            // sets the view, sets afterCallShown true and resets inCall. A second IDLE only logs.
            // A missed call gives RINGING then IDLE: inCall stays false, yet the view is still
            // set.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (LogConfig.debugEnabled) {
                        Timber.d("CALL_STATE_RINGING");
                    }

                    // reset afterCallShown
                    afterCallShown = false;

                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:

                    // Cleared here too, so a call that goes off-hook without a prior RINGING still
                    // gets its view.
                    afterCallShown = false;

                    // Repeated OFFHOOK events only log, and inCall stays true.
                    if (inCall) {
                        if (LogConfig.debugEnabled) {
                            Timber.d("CALL_STATE_OFFHOOK, ALREADY CALLED");
                        }
                    } else {
                        if (LogConfig.debugEnabled) {
                            Timber.d("CALL_STATE_OFFHOOK");
                        }
                        inCall = true;
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:

                    if (LogConfig.debugEnabled) {
                        Timber.d("CALL_STATE_IDLE, incall:" + inCall);
                    }

                    // check if already called
                    if (afterCallShown) {
                        if (LogConfig.debugEnabled) {
                            Timber.d("CALL_STATE_IDLE, ALREADY CALLED");
                        }
                    } else {
                        // Set before setAfterCallView, so a failure there still counts as shown.
                        afterCallShown = true;

                        // check if inCall
                        if (!inCall) {
                            if (LogConfig.debugEnabled) {
                                Timber.d("CALL_STATE_IDLE, NOT IN CALL");
                            }

                            try {
                                Calldorado.setAfterCallView(context, new AfterCallCustomView(context));
                            } catch (Throwable t) {
                                Crashlytics.recordException(t);
                            }
                        } else {
                            try {
                                Calldorado.setAfterCallView(context, new AfterCallCustomView(context));
                            } catch (Throwable t) {
                                // The failure is recorded and swallowed, so inCall is still
                                // cleared below.
                                Crashlytics.recordException(t);
                            }
                            inCall = false;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Other exceptions are only logged, and the flags keep whatever values were already
            // assigned.
            Timber.w(e);
        }
    }
}
