package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.calldorado.Calldorado;
import com.google.firebase.FirebaseApp;
import com.dorsalia.events.planner.calendar.util.AppLifeManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

/** App start (A1) and logging (A34): what CdwApp.onCreate sets up. */
@RunWith(RobolectricTestRunner.class)
public class CdwAppTest {

    @Test
    public void startPlantsCrashTreeAndSetsUpCallerIdOnce() {
        CdwApp app = (CdwApp) RuntimeEnvironment.getApplication();
        // default level 2: no logcat tree, only the crash-reporting tree
        assertEquals(1, Timber.treeCount());
        assertTrue(Timber.forest().get(0) instanceof CdwApp.CrashReportingTree);
        // the first start hands the caller-ID SDK both consents and clears the one-shot flag
        assertTrue(app.getSharedPreferences("calldorado_standin", 0).getBoolean("condition_EULA", false));
        assertFalse(MainAppData.getInstance().isStartCdoFromAppClass());
        assertTrue(Calldorado.started);
    }

    @Test
    public void channelsAreRegisteredOnlyOnceTheWizardHasFinished() {
        CdwApp app = (CdwApp) RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(nm.getNotificationChannels().isEmpty());

        AppLifeManager.setWizardFinished();
        app.onCreate();

        assertFalse(nm.getNotificationChannels().isEmpty());
    }

    /** Crashlytics events written so far (one file per recorded exception, in open sessions). */
    private static int crashlyticsEvents() {
        File root = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), ".crashlytics.v3");
        ArrayDeque<File> todo = new ArrayDeque<>(Collections.singleton(root));
        int events = 0;
        while (!todo.isEmpty()) {
            File[] children = todo.poll().listFiles();
            if (children == null) continue;
            for (File child : children) {
                if (child.isDirectory()) todo.add(child);
                else if (child.getName().startsWith("event")) events++;
            }
        }
        return events;
    }

    private static int awaitCrashlyticsEvents(int atLeast) throws InterruptedException {
        for (int i = 0; i < 50 && crashlyticsEvents() < atLeast; i++) Thread.sleep(100);
        return crashlyticsEvents();
    }

    @Test
    public void errorWithThrowableReachesCrashlyticsButDebugAndWarningDoNot() throws Exception {
        int before = awaitCrashlyticsEvents(0);
        Timber.d(new IllegalStateException("debug"), "a debug line");
        Timber.w(new IllegalStateException("warning"), "a warning");
        Thread.sleep(1000);
        assertEquals(before, crashlyticsEvents());

        Timber.e(new IllegalStateException("boom"), "failed");
        assertEquals(before + 1, awaitCrashlyticsEvents(before + 1));
    }
}
