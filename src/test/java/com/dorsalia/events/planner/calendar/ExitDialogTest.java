/*
 * Robolectric tests of the exit confirmation flow: each dialog activity is built through its
 * lifecycle, one of its views is clicked, and the finishing state and the result code recorded by
 * its shadow are checked. The second test covers the main screen's use of the exit flag held by
 * MainAppData. With the flag at 1, a back press starts ExitDialogActivity and CountdownWidget
 * finishes only when the dialog's result, relayed back, is RESULT_OK. With the flag at 0, back
 * finishes the screen at once and starts nothing.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorsalia.events.planner.calendar.util.AppLifeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Exit dialogs: "exit" answers OK, "stay" and back answer cancel; both close the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void exitAnswersOkAndStayCancels() {
        // setup() drives create, start and resume, so the click reaches a fully attached view
        // hierarchy.
        ExitDialogActivity exit = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
        exit.findViewById(R.id.R3).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        WizardExitDialogActivity stay = Robolectric.buildActivity(WizardExitDialogActivity.class).setup().get();
        stay.findViewById(R.id.Z).performClick();
        assertTrue(stay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stay).getResultCode());
    }

    @Test
    public void backOnTheMainScreenAsksFirstOnlyWhenTheExitFlagIsOne() throws Exception {
        // The grant, the overlay setting and the finished-wizard mark are all set before
        // CountdownWidget is built, so the main screen starts under that state.
        Application app = new CalendarFixture().app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        AppLifeManager.setWizardFinished();
        // the start's remote-config fetch fails offline, so the defaults (exit flag 1) are applied
        CalendarFixture.await(() -> MainAppData.getInstanceWithContext(app).getExitPelririxAdNew() == 1);
        // await blocks until the asynchronous start has written the flag; building the main screen
        // earlier could see the flag before the defaults are applied.
        CountdownWidget main = Robolectric.buildActivity(CountdownWidget.class).setup().get();

        for (int button : new int[] {R.id.Z, R.id.R3}) { // "stay", then "exit"
            // Each round runs back press, then the queued dialog intent, then the click, then the
            // result fed back through receiveResult. Building the dialog from the same intent lets
            // receiveResult match it to the pending request. R3 runs last because once main is
            // finishing, a later Z round could no longer be checked.
            main.getOnBackPressedDispatcher().onBackPressed();
            Intent ask = CalendarFixture.nextStarted(ExitDialogActivity.class);
            ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class, ask).setup().get();
            dialog.findViewById(button).performClick();
            shadowOf(main).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            assertEquals(button == R.id.R3, main.isFinishing());
        }

        // Setting the flag to 0 switches to the no-dialog branch, and a fresh CountdownWidget is
        // built to read it.
        MainAppData.getInstanceWithContext(app).setExitPelririxAdNew(0);
        CountdownWidget direct = Robolectric.buildActivity(CountdownWidget.class).setup().get();
        // Drains every intent already started, including those from setup, so the final assertNull
        // sees only what the back press started.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        direct.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(direct.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
