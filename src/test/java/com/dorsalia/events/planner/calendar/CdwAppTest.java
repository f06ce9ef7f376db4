/*
 * Verifies what the application's onCreate sets up, given that Robolectric creates the app before
 * each test. The tests cover the logging trees, the caller-ID setup flag, the daily worker and the
 * stats event it queues, the measurement service declaration, notification channels gated on the
 * wizard, and which log levels reach Crashlytics. Tests that need a controllable WorkManager or a
 * changed precondition arrange it and call onCreate again. crashlyticsEvents counts event files on
 * disk, and awaitCrashlyticsEvents polls that count because reports land after the logging call
 * returns.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.measurement.AppMeasurementService;
import com.google.firebase.FirebaseApp;
import com.pelririx.android.stats.StatsUtils;
import com.pelririx.android.stats.events.Event;
import com.dorsalia.events.planner.calendar.util.AppLifeManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import timber.log.Timber;

/** App start, the caller-ID SDK's daily worker, analytics and logging: what CdwApp.onCreate sets up. */
@RunWith(RobolectricTestRunner.class)
public class CdwAppTest {

    @Test
    public void startPlantsCrashTreeAndClearsTheCallerIdSetupFlag() {
        // default level 2: no logcat tree, only the crash-reporting tree
        assertEquals(1, Timber.treeCount());
        assertTrue(Timber.forest().get(0) instanceof CdwApp.CrashReportingTree);
        // the first start sets up the caller-ID SDK and clears the one-shot flag
        assertFalse(MainAppData.getInstance().isStartCdoFromAppClass());
    }

    @Test
    public void startSchedulesTheDauWorkerWhoseRunQueuesItsEvents() throws Exception {
        CdwApp app = (CdwApp) RuntimeEnvironment.getApplication();
        // The test WorkManager must be in place before the second onCreate, so the work it
        // schedules lands where the test driver can reach it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        app.onCreate(); // the start again, now on the test WorkManager

        WorkInfo dau = WorkManager.getInstance(app).getWorkInfosForUniqueWork("dau_umlaut_worker_tag").get().get(0);
        // Clearing the initial delay lets the work run now instead of after its scheduled wait.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(dau.getId());
        List<String> queued = new ArrayList<>();
        // Polls up to 100 times at 50 ms, about 5 s, rebuilding the list of queued event names
        // each round, since the stats write can finish after the driver call returns.
        for (int i = 0; i < 100 && !queued.contains("umlaut_dau"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            queued.clear();
            for (Event event : StatsUtils.INSTANCE.getAllEvents(app)) queued.add(event.getName());
        }
        // The list is the failure message, so a miss shows which events were queued instead.
        assertTrue(queued.toString(), queued.contains("umlaut_dau"));
    }

    @Test
    public void analyticsFindsItsMeasurementServiceInTheApp() {
        CdwApp app = (CdwApp) RuntimeEnvironment.getApplication();
        // the lookup the measurement SDK makes before it binds the service (the SDK is one per
        // process, so a later test's events never reach a new bind)
        Intent start = new Intent().setClassName(app, AppMeasurementService.class.getName());
        // Exactly one match means the manifest declares the service in this package and the
        // resolver finds it.
        assertEquals(1, app.getPackageManager().queryIntentServices(start, PackageManager.MATCH_DEFAULT_ONLY).size());
    }

    @Test
    public void channelsAreRegisteredOnlyOnceTheWizardHasFinished() {
        CdwApp app = (CdwApp) RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wizard flag is not set yet, so the automatic start registered no channels.
        assertTrue(nm.getNotificationChannels().isEmpty());

        AppLifeManager.setWizardFinished();
        app.onCreate();

        assertFalse(nm.getNotificationChannels().isEmpty());
    }

    /** Crashlytics events written so far (one file per recorded exception, in open sessions). */
    private static int crashlyticsEvents() {
        // Walks the crash-reporting directory breadth-first with a queue, counting files whose
        // names start with event. A missing directory lists as null, which is skipped, so the
        // count is 0.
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
        // Polls up to 50 times at 100 ms, about 5 s, and returns the current count either once it
        // reaches atLeast or on timeout, so the caller's assertEquals shows the real number.
        for (int i = 0; i < 50 && crashlyticsEvents() < atLeast; i++) Thread.sleep(100);
        return crashlyticsEvents();
    }

    @Test
    public void errorWithThrowableReachesCrashlyticsButDebugAndWarningDoNot() throws Exception {
        // With atLeast 0 this returns at once, giving the baseline left by earlier writes.
        int before = awaitCrashlyticsEvents(0);
        Timber.d(new IllegalStateException("debug"), "a debug line");
        Timber.w(new IllegalStateException("warning"), "a warning");
        // A fixed one-second pause gives any debug or warning report time to land before the count
        // is compared.
        Thread.sleep(1000);
        assertEquals(before, crashlyticsEvents());

        Timber.e(new IllegalStateException("boom"), "failed");
        assertEquals(before + 1, awaitCrashlyticsEvents(before + 1));
    }
}
