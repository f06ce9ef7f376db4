package com.dorsalia.events.planner.calendar.initializer;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.google.firebase.FirebaseApp;

import timber.log.Timber;

/**
 * Plants the app's Timber trees: the crash-reporting tree always, and the logcat tree only when
 * debug logging is enabled by LogConfig's level. The crash-reporting tree reports through
 * Crashlytics, which needs the default FirebaseApp: on a device FirebaseInitProvider has created
 * it already and initializeApp returns that one.
 */
public class TimberUtils {

    public static void init() {
        // Replaces whatever was planted before, so a repeated init leaves one tree of each kind.
        Timber.uprootAll();
        if (LogConfig.debugEnabled) {
            Timber.plant(new Timber.DebugTree());
        }
        FirebaseApp.initializeApp(CdwApp.getInstance());
        Timber.plant(new CdwApp.CrashReportingTree());
    }
}
