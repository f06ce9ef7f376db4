/*
 * Checks the after-call card end to end. A fixture calendar gets two future events, and a
 * ringing-then-idle phone-state broadcast ends a call. The card the SDK keeps in a static field
 * must then list both events in date order, and its two actions must open the main screen on the
 * right target. phoneState drains the main looper after each broadcast so receivers run before the
 * next step.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calldorado.Calldorado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After a call: the after-call card lists the upcoming events; its actions reach the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {

    private static void phoneState(CalendarFixture f, String state) {
        f.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowTitle(ListView list, int position) {
        // Builds the row through the adapter directly and reads its s5 text, so the row need not
        // be laid out on screen.
        TextView title = list.getAdapter().getView(position, null, list).findViewById(R.id.s5);
        return title.getText().toString();
    }

    @Test
    public void callEndHandsOverCardWithUpcomingEventsAndItsActionsOpenEditorAndCalendar() {
        CalendarFixture f = new CalendarFixture();
        // One day in milliseconds; events one and three days ahead fix the expected list order.
        long day = 24 * 3600_000L;
        f.addEvent("Dentist", System.currentTimeMillis() + day);
        f.addEvent("Concert", System.currentTimeMillis() + 3 * day);

        phoneState(f, TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing followed by idle is the sequence that marks a call as ended.
        phoneState(f, TelephonyManager.EXTRA_STATE_IDLE);

        AfterCallCustomView card = (AfterCallCustomView) Calldorado.afterCallView;
        ListView list = card.findViewById(R.id.after_call_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Dentist", rowTitle(list, 0));
        assertEquals("Concert", rowTitle(list, 1));

        card.findViewById(R.id.after_call_add_event).performClick();
        // The main screen is built with the very intent the click started, so its handling of that
        // intent is what gets checked.
        CountdownWidget screen = f.mainScreen(CalendarFixture.nextStarted(CountdownWidget.class));
        assertTrue(CalendarFixture.started(screen, EventDetailsActivity.class).intent.hasExtra("record_key"));

        // Setting the last page to 1 shows that the calendar action overrides it with page 0.
        MainAppData.getInstanceWithContext(f.app).setSelectedPage(1); // the list page was open last
        card.findViewById(R.id.after_call_view_calendar).performClick();
        screen = f.mainScreen(CalendarFixture.nextStarted(CountdownWidget.class));
        assertEquals(0, screen.currentPage); // the month page
    }
}
