package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Job A13: the read-only event card and its actions. */
@RunWith(RobolectricTestRunner.class)
public class EventViewTest {

    private Application app;

    private CountdownRecord record;

    @Before
    public void setUp() {
        CalendarFixture fixture = new CalendarFixture();
        app = fixture.app;
        long calendarId = fixture.calendarId;

        long start = new GregorianCalendar(2030, 2, 12, 9, 0).getTimeInMillis();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Yoga");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DURATION, "PT1H");
        event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;WKST=SU;BYDAY=TU");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        long eventId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        for (int minutes : new int[]{15, 120}) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.EVENT_ID, eventId);
        attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "anna@example.com");
        attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
        app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);

        record = new CountdownRecord();
        record.eventId = (int) eventId;
        record.title = "Yoga";
        record.setDate(2030, 2, 12);
        record.setEndDateTime(2030, 2, 12, 10, 0);
        record.recurrenceRule = "FREQ=WEEKLY;WKST=SU;BYDAY=TU";
        record.repeating = RRuleHelper.getRepeatingType(record.recurrenceRule, new GregorianCalendar(2030, 2, 12));
    }

    private EventViewActivity open() throws InterruptedException {
        Intent intent = new Intent(app, EventViewActivity.class).putExtra("record_key", record);
        EventViewActivity activity = Robolectric.buildActivity(EventViewActivity.class, intent).setup().get();
        ViewGroup reminders = activity.findViewById(R.id.J3);
        for (int i = 0; i < 100 && reminders.getChildCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void showsEventAndSharesIt() throws Exception {
        EventViewActivity activity = open();
        assertEquals("Yoga", ((TextView) activity.findViewById(R.id.L2)).getText().toString());
        String repetition = ((TextView) activity.findViewById(R.id.E4)).getText().toString();
        assertTrue(repetition, repetition.toLowerCase().contains("week"));
        ViewGroup reminders = activity.findViewById(R.id.J3);
        assertEquals(2, reminders.getChildCount());
        assertEquals("15 " + app.getString(R.string.Mk), ((TextView) reminders.getChildAt(0).findViewById(R.id.L3)).getText().toString());

        activity.findViewById(R.id.W4).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Yoga"));
    }

    @Test
    public void copyReturnsRecordWithItsReminders() throws Exception {
        EventViewActivity activity = open();
        activity.findViewById(R.id.r0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("copy_record_key", false));
        assertEquals(2, result.getParcelableArrayListExtra("record_notifications_key").size());
    }

    @Test
    public void deleteChoiceIsReturned() throws Exception {
        EventViewActivity activity = open();
        activity.findViewById(R.id.R0).performClick();
        ShadowLooper.idleMainLooper();
        DeleteDialog dialog = (DeleteDialog) activity.getSupportFragmentManager().findFragmentByTag("DeleteDialog");
        dialog.getDialog().findViewById(R.id.n5).performClick();
        dialog.getDialog().findViewById(R.id.c1).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("delete_record_key", false));
        assertEquals(1, result.getIntExtra("events_for_deletion_key", -1));
        assertFalse(result.getBooleanExtra("copy_record_key", true));
    }
}
