package com.dorsalia.events.planner.calendar.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorsalia.events.planner.calendar.CountdownWidget;
import com.dorsalia.events.planner.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Onboarding wizard (A27): Next walks the pages, granted permissions pass page 2, finishing opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeWizardTest {

    @Test
    public void nextWalksThePagesAndFinishingOpensTheMainScreen() {
        WelcomeActivity wizard = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, wizard.currentPage);

        wizard.findViewById(R.id.R3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wizard.currentPage);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        wizard.findViewById(R.id.R3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, wizard.currentPage);
        assertEquals(wizard.getString(R.string.Ak), ((TextView) wizard.findViewById(R.id.S3)).getText().toString());

        wizard.findViewById(R.id.R3).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !CountdownWidget.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(next != null);
        assertTrue(wizard.isFinishing());
    }
}
