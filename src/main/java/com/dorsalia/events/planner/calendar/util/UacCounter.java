/*
 * Keeps a persisted count of calls in private shared preferences and logs one numbered Firebase
 * Analytics event for each increment. Counting stops once the count reaches twenty. A single
 * process-wide instance, created lazily by getInstance, owns both the preferences and the
 * analytics handle.
 */
package com.dorsalia.events.planner.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public class UacCounter {
    private static final String PREFERENCE_QUESTIONNAIRE_CALL_COUNTER = "call_counter";
    public static UacCounter instance;
    public final FirebaseAnalytics analytics;
    public final SharedPreferences preferences;

    /**
     * The instance is created under the class lock on the first call, using that caller's context.
     * Contexts passed on later calls are ignored.
     */
    public static synchronized UacCounter getInstance(Context context) {
        UacCounter uacCounter;
        synchronized (UacCounter.class) {
            if (instance == null) {
                instance = new UacCounter(context);
            }
            uacCounter = instance;
        }
        return uacCounter;
    }

    /**
     * Holds only the application context, so the long-lived singleton never retains an Activity.
     */
    public UacCounter(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences("after_call_preference", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public synchronized void incrementCallCounter() {
        // Any Throwable from preferences or analytics is caught and dropped, so callers never see
        // a failure from this method.
        try {
            // A missing key reads as 0, so the first call computes 1, stores it and logs
            // AFTERCALL_CNT_1. Once 20 is stored, the next value is 21, which fails the check, so
            // neither the stored count nor the events change again.
            int num_of_calls = this.preferences.getInt(PREFERENCE_QUESTIONNAIRE_CALL_COUNTER, 0) + 1;
            if (num_of_calls < 21) {
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putInt(PREFERENCE_QUESTIONNAIRE_CALL_COUNTER, num_of_calls);
                // apply updates the in-memory preferences at once and writes to disk later.
                // Together with the synchronized method, this means two concurrent calls cannot
                // read the same count.
                editor.apply();
                String event = "AFTERCALL_CNT_" + num_of_calls;
                this.analytics.logEvent(event, null);
            }
        } catch (Throwable th) {
        }
    }
}
