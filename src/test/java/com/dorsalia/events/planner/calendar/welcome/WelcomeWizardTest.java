/*
 * Covers the onboarding flow. WelcomeActivity pages advance on the R3 button and the last one
 * opens CountdownWidget. The main screen starts the wizard only on first start, and a back press
 * asks before leaving. PermissionsActivity either cancels after a permanent denial or succeeds
 * when the overlay permission is granted late. The tests read started activities from the
 * application shadow's queue and replay dialog results onto the waiting activity with
 * receiveResult.
 */
package com.dorsalia.events.planner.calendar.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.dorsalia.events.planner.calendar.WizardExitDialogActivity;
import com.dorsalia.events.planner.calendar.util.PermissionsDialogFragment;
import com.karumi.dexter.DexterActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import com.dorsalia.events.planner.calendar.CountdownWidget;
import com.dorsalia.events.planner.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** Onboarding wizard: Next walks the pages, granted permissions pass page 2, finishing opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeWizardTest {

    @Test
    public void nextWalksThePagesAndFinishingOpensTheMainScreen() {
        WelcomeActivity wizard = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The wizard opens on page 0, and currentPage counts from there.
        assertEquals(0, wizard.currentPage);

        wizard.findViewById(R.id.R3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wizard.currentPage);

        Application app = RuntimeEnvironment.getApplication();
        // Granting every permission the gate asks for, plus overlay drawing, is what lets Next
        // move from page 1 to page 2.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        wizard.findViewById(R.id.R3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, wizard.currentPage);
        assertEquals(wizard.getString(R.string.Ak), ((TextView) wizard.findViewById(R.id.S3)).getText().toString());

        wizard.findViewById(R.id.R3).performClick();
        // Started activities queue up on the application shadow; the loop drains them until it
        // reaches the main screen's intent, skipping others started meanwhile.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !CountdownWidget.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(next != null);
        // Opening the main screen also finishes the wizard.
        assertTrue(wizard.isFinishing());
    }

    /** The next activity started for {@code target}, skipping others started meanwhile; null if none. */
    private static Intent nextStarted(Class<?> target) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) return i;
        }
        // Returning null instead of throwing, unlike CalendarFixture.nextStarted, lets a test
        // assert that an activity was not started. Each call consumes the queue up to the match.
        return null;
    }

    @Test
    public void firstStartOpensTheWizardOnceLogsItsStepsAndBackAsksBeforeLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen needs the calendar provider and these permissions to get past its
        // permission gate and reach the first-start check.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(CountdownWidget.class).setup();
        // On first start the main screen starts the wizard, and that intent is used to build the
        // wizard as the app would.
        Intent start = nextStarted(WelcomeActivity.class);
        WelcomeActivity wizard = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the first page records its onboarding step (page type 2 by default)
        assertTrue(app.getSharedPreferences("OnboardingPrefs", 0)
                .getStringSet("OnboardingStepsCompleted", Collections.emptySet()).contains("step0"));

        // A back press does not leave directly; it starts the exit dialog for a result.
        wizard.onBackPressed();
        Intent ask = nextStarted(WizardExitDialogActivity.class);
        WizardExitDialogActivity dialog = Robolectric.buildActivity(WizardExitDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.Z).performClick(); // "stay"
        // The dialog's result is replayed on the wizard against the request it started; after
        // stay, the wizard keeps running.
        shadowOf(wizard).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertFalse(wizard.isFinishing());

        // A second start of the main screen must not open the wizard again, so nextStarted finds
        // nothing.
        Robolectric.buildActivity(CountdownWidget.class).setup();
        assertEquals(null, nextStarted(WelcomeActivity.class));
    }

    @Test
    public void denyingForGoodShowsTheDeniedDialogWhoseCancelLeavesTheGate() {
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        gate.findViewById(R.id.R3).performClick();
        // The gate's button asks through the Dexter library, which starts its own DexterActivity;
        // the test builds it from the queued intent.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, nextStarted(DexterActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        for (String name : asked.requestedPermissions) { // the device's own permission texts
            // Each requested name gets a PermissionInfo with a label and description registered in
            // the package manager shadow, so lookups of these names succeed.
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.nonLocalizedLabel = name;
            info.nonLocalizedDescription = "Lets the app use " + name;
            shadowOf(dexter.getPackageManager()).addPermissionInfo(info);
        }
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission is reported as denied through Dexter's own result handling, as a
        // refusal on the system prompt would be.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        PermissionsDialogFragment dialog = (PermissionsDialogFragment) gate.getSupportFragmentManager().findFragmentByTag("loading");
        // The dialog is found under tag loading and is in its denied form.
        assertTrue(dialog.denied);
        String text = ((TextView) dialog.dialogView.findViewById(R.id.T2)).getText().toString();
        // The text is passed as the failure message so a mismatch shows it; it must end with
        // string Vk.
        assertTrue(text, text.endsWith(gate.getString(R.string.Vk)));
        dialog.dialogView.findViewById(R.id.Z).performClick();
        assertTrue(gate.isFinishing());
        // Cancel leaves the gate with RESULT_CANCELED.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
    }

    @Test
    public void overlayAllowedAfterThePollingEndedStillPassesTheGate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PermissionsActivity> gate = Robolectric.buildActivity(PermissionsActivity.class).setup();
        gate.get().findViewById(R.id.R3).performClick(); // opens the overlay settings and polls for 100 s
        // Pausing and stopping the gate matches the user being away in settings. Idling 101 s runs
        // the main looper past the 100 s poll, so polling has ended before overlay drawing is
        // allowed.
        gate.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back restarts and resumes the gate, which is expected to notice the permission
        // without the poll and finish with RESULT_OK.
        gate.restart().resume();
        assertTrue(gate.get().isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(gate.get()).getResultCode());
    }
}
