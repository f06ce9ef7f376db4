package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Jobs A8-A10: the event editor saves into the calendar, the custom repetition screen builds its rule. */
@RunWith(RobolectricTestRunner.class)
public class EventEditorTest {

    private Application app;


    @Before
    public void setUp() {
        app = new CalendarFixture().app;
    }

    private EventDetailsActivity openEditor(CountdownRecord record) {
        Intent intent = new Intent(app, EventDetailsActivity.class).putExtra("record_key", record);
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Waits for the save's background runner and its posted result. */
    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static CountdownRecord nextMonthRecord() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, 1);
        CountdownRecord record = new CountdownRecord();
        record.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 10);
        record.setEndDateTime(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 10, record.hour + 1 > 23 ? 23 : record.hour + 1, 0);
        return record;
    }

    @Test
    public void newEventWithReminderIsSavedToTheCalendar() throws Exception {
        EventDetailsActivity activity = openEditor(nextMonthRecord());
        EventFragment fragment = activity.eventFragment;
        assertEquals(app.getString(R.string.Pk), ((TextView) activity.findViewById(R.id.o)).getText().toString());

        ((EditText) activity.findViewById(R.id.L2)).setText("Team party");
        int rows = ((android.view.ViewGroup) activity.findViewById(R.id.J3)).getChildCount();
        activity.findViewById(R.id.E3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(rows + 1, ((android.view.ViewGroup) activity.findViewById(R.id.J3)).getChildCount());
        assertTrue(fragment.hasUnsavedChanges());

        activity.findViewById(R.id.n).performClick();
        waitUntilFinished(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE}, null, null, null)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("Team party", events.getString(1));
            long eventId = events.getLong(0);
            try (Cursor reminders = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{CalendarContract.Reminders.MINUTES}, CalendarContract.Reminders.EVENT_ID + "=?",
                    new String[]{String.valueOf(eventId)}, null)) {
                assertTrue(reminders.getCount() >= 1);
                reminders.moveToFirst();
                assertEquals(15, reminders.getInt(0));
            }
        }
    }

    @Test
    public void leavingWithChangesAsksToDiscard() {
        EventDetailsActivity activity = openEditor(nextMonthRecord());
        ((EditText) activity.findViewById(R.id.L2)).setText("Draft");
        activity.handleBack();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DiscardDialog");
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        activity.onDiscardConfirmed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customRepetitionReturnsWeeklyRuleEndingAfterCount() {
        Intent intent = new Intent(app, CustomRecurrenceActivity.class)
                .putExtra("RRULE_EXTRA", "FREQ=WEEKLY;BYDAY=TU")
                .putExtra("DAY_OF_WEEK_EXTRA", Calendar.TUESDAY)
                .putExtra("DAY_EXTRA", 10).putExtra("MONTH_EXTRA", 2).putExtra("YEAR_EXTRA", 2030)
                .putExtra("HOUR_EXTRA", 9);
        CustomRecurrenceActivity activity = Robolectric.buildActivity(CustomRecurrenceActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.r1).performClick();
        ((EditText) activity.findViewById(R.id.p1)).setText("5");
        activity.findViewById(R.id.n).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String rule = shadowOf(activity).getResultIntent().getStringExtra("RRULE_EXTRA");
        assertTrue(rule, rule.startsWith("FREQ=WEEKLY"));
        assertTrue(rule, rule.contains("BYDAY=TU"));
        assertTrue(rule, rule.contains("COUNT=5"));
    }
}
