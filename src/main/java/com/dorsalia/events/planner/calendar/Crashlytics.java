/*
 * Forwards throwables to the FirebaseCrashlytics instance, which is fetched once when this class
 * loads.
 */
package com.dorsalia.events.planner.calendar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {
    public static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public static void recordException(Throwable t) {
        crashlytics.recordException(t);
    }
}
