/*
 * Robolectric tests drive EventDetailsActivity against the calendar provider. Each test opens the
 * editor with a CountdownRecord under the intent extra "record_key", edits its views and clicks n.
 * It then reads events, reminders, expanded instances and custom data back through the content
 * resolver. Series tests insert a weekly rule directly, load one occurrence through
 * CountdownCursorLoader and pick a scope in the recurring-save dialog. Other tests cover the
 * discard dialog, recreation and how the start and end date pickers pull each other along. A fresh
 * CalendarFixture is made before every test, and every query after a click on n must wait in
 * waitUntilFinished.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.CountdownCursorLoader;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.db.NotificationsLoader;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The event editor saves into the calendar, the custom repetition screen builds its rule. */
@RunWith(RobolectricTestRunner.class)
public class EventEditorTest {

    /**
     * Application of the current fixture, reset in setUp; every content-resolver query in the
     * helpers and tests goes through it.
     */
    private Application app;

    /**
     * New for each test; editThirdOccurrence inserts into its calendarId, and dentistInThreeDays
     * uses its addEvent and addReminder.
     */
    private CalendarFixture fixture;

    @Before
    public void setUp() {
        fixture = new CalendarFixture();
        app = fixture.app;
    }

    /**
     * Builds the activity up to the resumed state with setup(), then blocks until the fragment has
     * both notificationsData and attendees, so reminder rows and saves work on loaded data. The
     * activity is taken from the fragment, so callers get the instance the fragment is attached
     * to.
     */
    private EventDetailsActivity openEditor(CountdownRecord record) throws InterruptedException {
        Intent intent = new Intent(app, EventDetailsActivity.class).putExtra("record_key", record);
        EventFragment fragment = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get().eventFragment;
        CalendarFixture.await(() -> fragment.notificationsData != null && fragment.attendees != null);
        return (EventDetailsActivity) fragment.getActivity();
    }

    /** Waits for the save's background runner and its posted result, letting delayed steps run. */
    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        // At most 100 rounds of a 50 ms real sleep plus 500 ms of main-looper time. A save that
        // never finishes therefore stops after about 5 s of wall time, and the test's own
        // assertions fail instead of hanging.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Day 10 of the month after today; Calendar.add rolls the year, so a run in December lands in
     * January of the next year.
     */
    private static CountdownRecord nextMonthRecord() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, 1);
        CountdownRecord record = new CountdownRecord();
        record.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 10);
        // Ends one hour after record.hour on the same day, capped at 23 so it never rolls into the
        // next day: hour 14 ends at 15:00, and hour 23 ends at 23:00.
        record.setEndDateTime(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 10, record.hour + 1 > 23 ? 23 : record.hour + 1, 0);
        return record;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling lets the spinner's posted selection callback run before the test reads what it
        // changed.
        ShadowLooper.idleMainLooper();
    }

    /** Reminder minutes of an event, in ascending order. */
    private List<Integer> reminderMinutes(long eventId) {
        List<Integer> minutes = new ArrayList<>();
        // Sorting by MINUTES in the query gives the ascending order, so comparisons with fixed
        // lists don't depend on insert order.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES}, CalendarContract.Reminders.EVENT_ID + "=?",
                new String[]{String.valueOf(eventId)}, CalendarContract.Reminders.MINUTES)) {
            while (c.moveToNext()) minutes.add(c.getInt(0));
        }
        return minutes;
    }

    /** Titles of the occurrences the calendar lists for the next year, in time order. */
    private List<String> occurrenceTitles() {
        long now = System.currentTimeMillis();
        // The Instances URI takes begin and end millis as path segments. 366 days is a full year
        // even in a leap year, wide enough for five weekly occurrences starting within two months.
        Uri range = CalendarContract.Instances.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(now)).appendPath(String.valueOf(now + 366 * 86_400_000L)).build();
        List<String> titles = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(range, new String[]{CalendarContract.Instances.TITLE},
                null, null, CalendarContract.Instances.BEGIN)) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    @Test
    public void newEventWithColourCustomRepetitionAndTwoRemindersIsReadBack() throws Exception {
        // Builds a new event: a title, the third child of U (read back later as background colour
        // 3), a weekly custom rule ending after 5 times, and two reminders. It then saves and
        // checks the provider and the custom-data store.
        CountdownRecord start = nextMonthRecord();
        EventDetailsActivity activity = openEditor(start);
        EventFragment fragment = activity.eventFragment;
        // A fresh record shows string Pk in o, the same text the copied event shows in
        // copyOpensAPrefilledNewEvent.
        assertEquals(app.getString(R.string.Pk), ((TextView) activity.findViewById(R.id.o)).getText().toString());
        ((EditText) activity.findViewById(R.id.L2)).setText("Team party");
        ((ViewGroup) activity.findViewById(R.id.U)).getChildAt(2).performClick();

        // "custom..." opens the recurrence screen; its weekly rule ending after 5 times comes back
        Spinner repetition = activity.findViewById(R.id.D4);
        // The last spinner entry starts CustomRecurrenceActivity for a result; the test takes that
        // intent from the shadow and runs the screen itself.
        select(repetition, repetition.getCount() - 1);
        Intent ruleIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Built from the captured intent, so the rule screen gets the extras the editor sent.
        CustomRecurrenceActivity ruleScreen = Robolectric.buildActivity(CustomRecurrenceActivity.class, ruleIntent).setup().get();
        ruleScreen.findViewById(R.id.r1).performClick();
        ((EditText) ruleScreen.findViewById(R.id.p1)).setText("5");
        assertEquals("times", ((TextView) ruleScreen.findViewById(R.id.u1)).getText().toString()); // "After 5 times"
        ruleScreen.findViewById(R.id.n).performClick();
        // Robolectric doesn't pass results between activities on its own, so the rule screen's
        // result intent is handed to the editor through receiveResult.
        shadowOf(activity).receiveResult(ruleIntent, Activity.RESULT_OK, shadowOf(ruleScreen).getResultIntent());

        // the first reminder row set to 1 day, a second set through the custom dialog to 90 minutes
        ViewGroup rows = activity.findViewById(R.id.J3);
        // A new event starts with exactly one reminder row.
        assertEquals(1, rows.getChildCount());
        // Position 3 of that row's spinner is the entry that is later read back as 1440 minutes.
        select(rows.getChildAt(0).findViewById(R.id.L3), 3);
        activity.findViewById(R.id.E3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows.getChildCount());
        // The new row is inserted at index 0, above the existing one, so getChildAt(0) is now the
        // added row.
        Spinner added = rows.getChildAt(0).findViewById(R.id.L3);
        // The last entry opens the dialog fragment tagged CustomNotificationDialog.
        select(added, added.getCount() - 1);
        Dialog custom = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomNotificationDialog")).getDialog();
        custom.findViewById(R.id.U2).performClick();
        ((EditText) custom.findViewById(R.id.s0)).setText("90");
        custom.findViewById(R.id.c1).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog writes its value back into the row's spinner, shown as the number followed by
        // string Mk.
        assertEquals("90 " + app.getString(R.string.Mk), added.getSelectedItem());
        // a third row, added and removed again
        activity.findViewById(R.id.E3).performClick();
        // The newest row again sits at index 0, so W0 in it removes that row and leaves the two
        // configured ones.
        rows.getChildAt(0).findViewById(R.id.W0).performClick();
        assertEquals(2, rows.getChildCount());

        activity.findViewById(R.id.n).performClick();
        waitUntilFinished(activity);
        // RESULT_OK only after waitUntilFinished, since the activity finishes once the background
        // save has posted its result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                        CalendarContract.Events.RRULE}, null, null, null)) {
            // A single Events row shows the custom rule produced one recurring event, not five
            // separate ones.
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("Team party", events.getString(1));
            // DTSTART is read in the default zone; only month and day are compared with the
            // record, not the time.
            Calendar startDay = Calendar.getInstance();
            startDay.setTimeInMillis(events.getLong(2));
            assertEquals(start.month, startDay.get(Calendar.MONTH));
            assertEquals(10, startDay.get(Calendar.DAY_OF_MONTH));
            assertTrue(events.getString(3), events.getString(3).matches("FREQ=WEEKLY;.*COUNT=5.*"));
            long eventId = events.getLong(0);
            // 90 comes before 1440 because reminderMinutes sorts ascending; the removed third row
            // left no reminder behind.
            assertEquals(Arrays.asList(90, 1440), reminderMinutes(eventId));
            // Five expanded instances show that COUNT=5 is honoured inside the one-year window.
            assertEquals(Collections.nCopies(5, "Team party"), occurrenceTitles());
            // Custom data is looked up under the CALENDEX name by the event id cast to int, and
            // stored as JSON that Gson maps to EventCustomData.
            String customData = new DatabaseHelper().getCustomDataMap("CALENDEX", (int) eventId).get((int) eventId);
            assertEquals(3, new Gson().fromJson(customData, EventCustomData.class).getBackgroundColor());
        }
    }

    @Test
    public void emptyTitleIsSavedAsEmpty() throws Exception {
        EventDetailsActivity activity = openEditor(nextMonthRecord());
        // Before any typing, s5 shows string Rk.
        assertEquals(app.getString(R.string.Rk), ((TextView) activity.findViewById(R.id.s5)).getText().toString());
        activity.findViewById(R.id.n).performClick();
        waitUntilFinished(activity);
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            assertTrue(events.moveToFirst());
            // A title that was never entered is stored as an empty string, not null.
            assertEquals("", events.getString(0));
        }
    }

    /** A weekly series of 5 starting next week; the editor is opened on its third occurrence, renamed. */
    private EventDetailsActivity editThirdOccurrence(int choice) throws InterruptedException {
        // Seconds and milliseconds are zeroed, so the series starts exactly at 09:00 a week from
        // today.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 7);
        first.set(Calendar.HOUR_OF_DAY, 9);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        ContentValues series = new ContentValues();
        series.put(CalendarContract.Events.CALENDAR_ID, fixture.calendarId);
        series.put(CalendarContract.Events.TITLE, "Yoga");
        series.put(CalendarContract.Events.DTSTART, first.getTimeInMillis());
        // Recurring provider events take DURATION instead of DTEND alongside RRULE.
        series.put(CalendarContract.Events.DURATION, "PT1H");
        series.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=5");
        series.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, series);
        // Fourteen days after the first start is the third weekly occurrence.
        Calendar third = (Calendar) first.clone();
        third.add(Calendar.DAY_OF_MONTH, 14);
        // The record is loaded the way the lists load it; the test takes the first record of that
        // day.
        CountdownRecord occurrence = CountdownCursorLoader.loadByDate(third.get(Calendar.YEAR),
                third.get(Calendar.MONTH), third.get(Calendar.DAY_OF_MONTH), "").records.get(0);

        EventDetailsActivity activity = openEditor(occurrence);
        ((EditText) activity.findViewById(R.id.L2)).setText("Yoga outside");
        activity.findViewById(R.id.n).performClick();
        // Idling lets the SaveRecurringEventDialog fragment be added before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SaveRecurringEventDialog")).getDialog();
        // Three scopes are offered; the tests below use index 0 for this occurrence and 1 for this
        // and following. The index is passed as both position and id.
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, choice, choice);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test
    public void savingThisOccurrenceCreatesAnException() throws Exception {
        EventDetailsActivity activity = editThirdOccurrence(0);
        waitUntilFinished(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the third instance is renamed while the others keep the series title, so the series
        // remains and an exception covers that date.
        assertEquals(Arrays.asList("Yoga", "Yoga", "Yoga outside", "Yoga", "Yoga"), occurrenceTitles());
    }

    @Test
    public void savingThisAndFollowingSplitsTheSeries() throws Exception {
        EventDetailsActivity activity = editThirdOccurrence(1);
        waitUntilFinished(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("Yoga", "Yoga", "Yoga outside", "Yoga outside", "Yoga outside"), occurrenceTitles());
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.RRULE}, null, null, CalendarContract.Events._ID)) {
            // Two rows, ordered by _ID: the original series and the one created by the split.
            assertEquals(2, events.getCount());
            events.moveToFirst();
            // The original series is cut off with UNTIL and loses COUNT, so it keeps only the
            // first two occurrences.
            assertTrue(events.getString(0), events.getString(0).contains("UNTIL=") && !events.getString(0).contains("COUNT"));
            events.moveToNext();
            // The new series carries the remaining three of the original five.
            assertTrue(events.getString(0), events.getString(0).contains("COUNT=3"));
        }
    }

    /** "Dentist" three days from now at 9:00 with one reminder, as the lists load it. */
    private CountdownRecord dentistInThreeDays(int reminderMinutes) {
        // Only the hour is set, so minutes and seconds come from the current time; the event still
        // falls on that day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        day.set(Calendar.HOUR_OF_DAY, 9);
        fixture.addReminder(fixture.addEvent("Dentist", day.getTimeInMillis()), reminderMinutes);
        return CountdownCursorLoader.loadByDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH), "").records.get(0);
    }

    @Test
    public void reminderSwitchedToTheFirstEntryIsKeptAtTheEventTime() throws Exception {
        CountdownRecord record = dentistInThreeDays(15);
        // Read before the editor opens, so the reminder query after saving targets this event.
        long eventId = record.eventId;

        EventDetailsActivity activity = openEditor(record);
        // Position 0 is the first spinner entry; the test expects it to be stored as 0 minutes,
        // i.e. at the event's start.
        select(((ViewGroup) activity.findViewById(R.id.J3)).getChildAt(0).findViewById(R.id.L3), 0);
        activity.findViewById(R.id.n).performClick();
        waitUntilFinished(activity);

        assertEquals(Collections.singletonList(0), reminderMinutes(eventId));
    }

    @Test
    public void copyOpensAPrefilledNewEvent() throws Exception {
        CountdownRecord source = dentistInThreeDays(90);
        long sourceId = source.eventId;
        // The attendee is inserted straight into the provider, so the copy has to pick it up
        // through DatabaseHelper.getAttendees.
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.EVENT_ID, sourceId);
        attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "anna@example.com");
        attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
        app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CountdownWidget main = Robolectric.buildActivity(CountdownWidget.class).setup().get();

        // copyEvent gets the source record, its loaded notification items and a new list of its
        // attendees. The activity it starts is then taken through CalendarFixture.nextStarted and
        // built the way openEditor builds one.
        main.copyEvent(source, new NotificationsLoader(app, sourceId).loadNotifications().getItems(),
                new ArrayList<>(DatabaseHelper.getAttendees(app, sourceId)));
        EventFragment copy = Robolectric.buildActivity(EventDetailsActivity.class,
                CalendarFixture.nextStarted(EventDetailsActivity.class)).setup().get().eventFragment;
        CalendarFixture.await(() -> copy.notificationsData != null && copy.attendees != null);
        EventDetailsActivity activity = (EventDetailsActivity) copy.getActivity();
        assertEquals(app.getString(R.string.Pk), ((TextView) activity.findViewById(R.id.o)).getText().toString());
        assertEquals("Dentist", ((EditText) activity.findViewById(R.id.L2)).getText().toString());
        ViewGroup rows = activity.findViewById(R.id.J3);
        assertEquals(1, rows.getChildCount());
        assertEquals("90 " + app.getString(R.string.Mk), ((Spinner) rows.getChildAt(0).findViewById(R.id.L3)).getSelectedItem());

        activity.findViewById(R.id.n).performClick();
        waitUntilFinished(activity);
        // The copy is expected to take the next provider id after the source, being the only event
        // inserted after it.
        long copyId = sourceId + 1;
        assertEquals(Collections.singletonList(90), reminderMinutes(copyId));
        // The attendee's relationship carries over to the copy.
        assertEquals(CalendarContract.Attendees.RELATIONSHIP_ATTENDEE, ((AttendeeData) DatabaseHelper.getAttendees(app, copyId).get(0)).getRelationship());
        // Both source and copy appear as instances, so the copy was inserted rather than written
        // over the source.
        assertEquals(Arrays.asList("Dentist", "Dentist"), occurrenceTitles());
    }

    @Test
    public void leavingWithChangesAsksToDiscard() throws Exception {
        EventDetailsActivity activity = openEditor(nextMonthRecord());
        ((EditText) activity.findViewById(R.id.L2)).setText("Draft");
        // With an edited title, handleBack doesn't finish; it shows DiscardDialog instead.
        activity.handleBack();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DiscardDialog");
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        // a1 in that dialog finishes the activity at once, without idling the looper.
        dialog.getDialog().findViewById(R.id.a1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDatePickedInAnotherYearMovesTheOtherEndToIt() throws Exception {
        // 20 December 2030, 09:00 to 10:00; months are zero-based as in Calendar, so 11 is
        // December and 0 is January.
        CountdownRecord record = new CountdownRecord();
        record.setDate(2030, 11, 20);
        record.hour = 9;
        record.minute = 0;
        record.setEndDateTime(2030, 11, 20, 10, 0);
        EventFragment fragment = openEditor(record).eventFragment;
        // Moving the start to 5 January 2031 puts it after the end of 20 December 2030, so the end
        // is pulled to that same date.
        fragment.onStartDateSet(null, 2031, 0, 5);
        assertEquals(Arrays.asList(2031, 0, 5), Arrays.asList(fragment.record.endYear, fragment.record.endMonth, fragment.record.endDay));
        // Moving the end to 1 December 2030, before the start now on 5 January 2031, pulls the
        // start back to that date.
        fragment.onEndDateSet(null, 2030, 11, 1);
        assertEquals(Arrays.asList(2030, 11, 1), Arrays.asList(fragment.record.year, fragment.record.month, fragment.record.day));
    }

    @Test
    public void afterRotationTheEditIsKeptAndDiscardStillCloses() throws Exception {
        Intent intent = new Intent(app, EventDetailsActivity.class).putExtra("record_key", nextMonthRecord());
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.L2)).setText("Draft");
        // DiscardDialog is opened before recreate, so the test checks that both the dialog
        // fragment and the typed text survive recreation.
        controller.get().handleBack();
        ShadowLooper.idleMainLooper();
        EventDetailsActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Draft", ((EditText) activity.findViewById(R.id.L2)).getText().toString());
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DiscardDialog")).getDialog().findViewById(R.id.a1).performClick();
        assertTrue(activity.isFinishing());
    }
}
