package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.providers.calendar.CalendarProvider;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen (A2) with its drawer: calendar accounts (A16), holidays (A17) and search. */
@RunWith(RobolectricTestRunner.class)
public class CountdownWidgetTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    private long insertCalendar(String owner) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, owner);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, owner);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, owner);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        Uri uri = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void drawerListsOwnedCalendarsAndKeepsTheLastVisibleOneOn() throws Exception {
        long work = insertCalendar("work@example.com");
        insertCalendar("home@example.com");
        CountdownWidget activity = Robolectric.buildActivity(CountdownWidget.class).setup().get();

        LinearLayout rows = activity.findViewById(R.id.d);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i).getVisibility());

        // hiding "work" leaves "home" as the only visible calendar: its row is locked on
        rows.getChildAt(0).performClick();
        CheckBox homeBox = rows.getChildAt(1).findViewById(R.id.f);
        assertTrue(homeBox.isChecked());
        assertFalse(homeBox.isEnabled());
        CalendarAccount[] saved = new Gson().fromJson(
                MainAppData.getInstanceWithContext(app).getCalendarAccounts(), CalendarAccount[].class);
        assertEquals(work, saved[0].id);
        assertFalse(saved[0].visible);

        // the holidays row toggles its check box and the stored setting; the drawer stays open
        boolean holidays = MainAppData.getInstanceWithContext(app).isShowHolidays();
        activity.findViewById(R.id.m2).performClick();
        assertEquals(!holidays, ((CheckBox) activity.findViewById(R.id.n2)).isChecked());
        assertEquals(!holidays, MainAppData.getInstanceWithContext(app).isShowHolidays());
    }

    @Test
    public void typingInTheSearchBarFiltersTheListPage() throws Exception {
        long home = insertCalendar("home@example.com");
        long start = System.currentTimeMillis() + 2 * 86_400_000L;
        insertEvent(home, "Dentist", start);
        insertEvent(home, "Birthday party", start + 3_600_000L);
        CountdownWidget activity = Robolectric.buildActivity(CountdownWidget.class).setup().get();

        activity.findViewById(R.id.k3).performClick();
        EventListFragment list = (EventListFragment) activity.fragmentAdapter.getFragment(1);
        waitFor(() -> titles(list).contains("Dentist") && titles(list).contains("Birthday party"));

        activity.findViewById(R.id.h1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g1).getVisibility());
        ((EditText) activity.findViewById(R.id.k1)).setText("dent");
        waitFor(() -> !titles(list).contains("Birthday party"));
        assertTrue(titles(list).contains("Dentist"));
        assertEquals("dent", list.getSearchQuery());
    }

    private void insertEvent(long calendarId, String title, long start) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 3_600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private static List<String> titles(EventListFragment list) {
        List<String> titles = new ArrayList<>();
        CountdownRecyclerViewAdapter adapter = list.getCountdownAdapter();
        if (adapter != null) {
            for (CountdownRecord record : adapter.items) titles.add(record == null ? null : record.title);
        }
        return titles;
    }
}
