/*
 * Robolectric tests cover the read-only event screen: title, repeat text, reminder rows, the share
 * intent, dates and attendees. They also check the edit, copy and delete actions as the main
 * screen receives them, and the reduced screen for a holiday calendar. setUp writes one weekly
 * event with two reminders and one accepted attendee straight into the provider and builds the
 * matching CountdownRecord, which the tests pass under "record_key". open starts the activity and
 * polls until both reminder rows show. Main-screen tests hand the viewer's result intent back with
 * receiveResult and then check what the widget starts or deletes.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.HolidayCalendarIdsLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/** The read-only event card and its actions. */
@RunWith(RobolectricTestRunner.class)
public class EventViewTest {

    /**
     * Application from the fixture, used to reach the content resolver.
     */
    private Application app;

    private CalendarFixture fixture;

    /**
     * Record matching the inserted row; a test may change it before open, as the holiday test does
     * with calendarId.
     */
    private CountdownRecord record;

    @Before
    public void setUp() {
        fixture = new CalendarFixture();
        app = fixture.app;
        long calendarId = fixture.calendarId;

        // GregorianCalendar months count from zero, so index 2 is the third month; the start is
        // 09:00 local time, years ahead.
        long start = new GregorianCalendar(2030, 2, 12, 9, 0).getTimeInMillis();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Yoga");
        event.put(CalendarContract.Events.DTSTART, start);
        // Recurring rows are given DURATION, not DTEND, as the calendar provider expects; the rule
        // repeats on Tuesdays.
        event.put(CalendarContract.Events.DURATION, "PT1H");
        event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;WKST=SU;BYDAY=TU");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // HAS_ALARM is set because reminders are added next.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        long eventId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        // Reminders of 15 and 120 minutes; the first row is expected to read 15 with its unit
        // string.
        fixture.addReminder(eventId, 15);
        fixture.addReminder(eventId, 120);
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.EVENT_ID, eventId);
        attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "anna@example.com");
        attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
        attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
        app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);

        record = new CountdownRecord();
        // The record holds an int id, so the provider's long id is narrowed.
        record.eventId = (int) eventId;
        record.title = "Yoga";
        record.setDate(2030, 2, 12);
        // An end at 10:00 matches the row's one-hour DURATION.
        record.setEndDateTime(2030, 2, 12, 10, 0);
        record.recurrenceRule = "FREQ=WEEKLY;WKST=SU;BYDAY=TU";
        // The repeat type is derived from the same rule string the row stores.
        record.repeating = RRuleHelper.getRepeatingType(record.recurrenceRule, new GregorianCalendar(2030, 2, 12));
    }

    private EventViewActivity open() throws InterruptedException {
        return open(new Intent(app, EventViewActivity.class).putExtra("record_key", record));
    }

    private EventViewActivity open(Intent intent) throws InterruptedException {
        EventViewActivity activity = Robolectric.buildActivity(EventViewActivity.class, intent).setup().get();
        ViewGroup reminders = activity.findViewById(R.id.J3);
        // Polls at most 100 times, 50 ms each (about 5 s), idling the main looper so loader
        // results arrive; it returns even if the two rows never show.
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
        // Only checks that the repeat text mentions a week, so its wording can change.
        assertTrue(repetition, repetition.toLowerCase().contains("week"));
        ViewGroup reminders = activity.findViewById(R.id.J3);
        assertEquals(2, reminders.getChildCount());
        assertEquals("15 " + app.getString(R.string.Mk), ((TextView) reminders.getChildAt(0).findViewById(R.id.L3)).getText().toString());

        // Sharing is expected to start a chooser wrapping an ACTION_SEND whose text begins with
        // the title.
        activity.findViewById(R.id.W4).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Yoga"));
    }

    @Test
    public void showsDatesAndTheAttendees() throws Exception {
        // A second attendee, with no status or relationship, brings the count to two.
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.EVENT_ID, record.eventId);
        attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "ben@example.com");
        app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
        EventViewActivity activity = open();
        CalendarFixture.await(() -> ((RecyclerView) activity.findViewById(R.id.O)).getAdapter() != null);
        // The date is expected in the device's medium date format for the start day.
        String date = android.text.format.DateFormat.getMediumDateFormat(activity).format(new GregorianCalendar(2030, 2, 12).getTime());
        assertEquals(date, ((TextView) activity.findViewById(R.id.E1)).getText().toString());
        // The label uses the plural resource with quantity 2.
        assertEquals(activity.getResources().getQuantityString(R.plurals.a, 2, 2), ((TextView) activity.findViewById(R.id.P)).getText().toString());
        // Idling lets the RecyclerView lay out both rows before its children are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.O)).getChildCount());
        awaitHolidayIds(activity);
        // For a non-holiday event this view stays visible once the holiday ids are loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.p).getVisibility());
    }

    @Test
    public void mainScreenOpensTheEditorOnEditAndCopyAndDeletesOnDelete() throws Exception {
        CountdownWidget widget = fixture.mainScreen();
        widget.openEventView(record);
        // The intent the widget asked for is reused to start the real activity, so its extras
        // match what the widget sent.
        Intent request = CalendarFixture.started(widget, EventViewActivity.class).intent;
        EventViewActivity viewer = open(request);
        viewer.findViewById(R.id.j1).performClick();
        // The viewer's result intent is delivered to the widget as if the viewer had finished with
        // RESULT_OK.
        shadowOf(widget).receiveResult(request, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        Intent editor = CalendarFixture.started(widget, EventDetailsActivity.class).intent;
        assertEquals(record.eventId, ((CountdownRecord) editor.getParcelableExtra("record_key")).eventId);

        widget.openEventView(record);
        request = CalendarFixture.started(widget, EventViewActivity.class).intent;
        EventViewActivity copied = open(request);
        // The copy is tapped only after the attendee list has loaded, since the copy is expected
        // to carry attendees.
        CalendarFixture.await(() -> ((RecyclerView) copied.findViewById(R.id.O)).getAdapter() != null);
        copied.findViewById(R.id.r0).performClick();
        shadowOf(widget).receiveResult(request, Activity.RESULT_OK, shadowOf(copied).getResultIntent());
        editor = CalendarFixture.started(widget, EventDetailsActivity.class).intent;
        assertTrue(editor.getBooleanExtra("copy_record_key", false));
        // The copy carries both reminders and the single attendee from setUp.
        assertEquals(2, editor.getParcelableArrayListExtra("record_notifications_key").size());
        assertEquals(1, editor.getParcelableArrayListExtra("record_attendees_key").size());

        widget.openEventView(record);
        request = CalendarFixture.started(widget, EventViewActivity.class).intent;
        viewer = open(request);
        viewer.findViewById(R.id.R0).performClick();
        ShadowLooper.idleMainLooper();
        DeleteDialog dialog = (DeleteDialog) viewer.getSupportFragmentManager().findFragmentByTag("DeleteDialog");
        // Picks this dialog option, then confirms; the deletion happens after the widget receives
        // the result.
        dialog.getDialog().findViewById(R.id.A).performClick();
        dialog.getDialog().findViewById(R.id.c1).performClick();
        shadowOf(widget).receiveResult(request, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        CalendarFixture.await(() -> !eventExists());
        assertFalse(eventExists());
    }

    @Test
    public void holidayEventHasNoEditActions() throws Exception {
        // Only the record passed in moves to the holiday-named calendar; the stored row stays in
        // the fixture's calendar.
        record.calendarId = (int) fixture.addCalendar("Holidays in Spain");
        EventViewActivity activity = open();
        awaitHolidayIds(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.p).getVisibility());
        assertFalse(activity.findViewById(R.id.j1).hasOnClickListeners());
        // a tap on the top section no longer returns to the editor
        activity.findViewById(R.id.t5).performClick();
        // The activity is not finishing, so the tap did not close it.
        assertFalse(activity.isFinishing());
    }

    private static void awaitHolidayIds(EventViewActivity activity) throws InterruptedException {
        // The double cast turns the generic Loader into the concrete loader class; the wait ends
        // once its calendarIds is set.
        CalendarFixture.await(() -> ((HolidayCalendarIdsLoader) (Object) activity.getSupportLoaderManager().getLoader(1007)).calendarIds != null);
    }

    private boolean eventExists() {
        // The single-event URI returns no row once the event is deleted.
        try (android.database.Cursor c = app.getContentResolver().query(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, record.eventId), null, null, null, null)) {
            return c.getCount() > 0;
        }
    }
}
