package com.dorsalia.events.planner.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.providers.calendar.CalendarProvider;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Test helper: the calendar stand-in with one calendar, events in it, and a host for a page. */
public final class CalendarFixture {
    public final Application app = RuntimeEnvironment.getApplication();
    public final long calendarId;

    public CalendarFixture() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        DatabaseHelper.holidayCalendarIds = null; // the app keeps the ids for the process; this is a new calendar
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
    }

    public long addEvent(String title, long start) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600_000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
    }

    public void addReminder(long eventId, int minutes) {
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, minutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /** Another calendar; a name with "Holiday" in it makes it a holiday calendar to the app. */
    long addCalendar(String name) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(CalendarContract.Calendars.NAME, name);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
    }

    /** An hour-long event in the given calendar; with a rule it is a series. */
    long addEvent(long calendar, String title, long start, String rrule) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        if (rrule == null) event.put(CalendarContract.Events.DTEND, start + 3600_000L);
        else event.put(CalendarContract.Events.DURATION, "PT1H");
        event.put(CalendarContract.Events.RRULE, rrule);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
    }

    /** The main screen started as the launcher starts it, past its permission gate. */
    CountdownWidget mainScreen() {
        return mainScreen(null);
    }

    /** The same, started with the given intent (null: the launcher's). */
    CountdownWidget mainScreen(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        CountdownWidget.inSelectionMode = false;
        CountdownWidget widget = Robolectric.buildActivity(CountdownWidget.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return widget;
    }

    /** The first activity the screen started for a result that is of the given class (others, such as the language prompt, are skipped). */
    static ShadowActivity.IntentForResult started(android.app.Activity screen, Class<?> target) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && target.getName().equals(next.intent.getComponent().getClassName())) return next;
        }
        throw new AssertionError("not started: " + target.getSimpleName());
    }

    /** Shows the page in a plain activity; without a container the page's view stays off screen. */
    public static FragmentActivity host(Fragment fragment, boolean onScreen) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (onScreen) activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        else activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the background load has delivered, or 5 s pass. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started for {@code target}, skipping others started meanwhile. */
    static Intent nextStarted(Class<?> target) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }
}
