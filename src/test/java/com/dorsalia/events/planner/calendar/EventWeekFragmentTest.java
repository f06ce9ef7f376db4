/*
 * Robolectric tests cover the week and day page built on WeekView: which events its adapter loads
 * for the shown range, where they are drawn, and what a tap on an empty slot or an event block
 * starts. Events are inserted at whole hours through CalendarFixture. The view is drawn onto an
 * off-screen bitmap so its eventRects are computed, then touches are sent at computed grid points.
 * The one-day variant is reached from the main screen's drawer button and also exercises the month
 * picker.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.alamkanak.weekview.WeekView;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

/** The week and day page show their events in their hours; taps open the event or the editor. */
@RunWith(RobolectricTestRunner.class)
public class EventWeekFragmentTest {

    @Test
    public void weekGetsTheEventsOfItsRangeAndAnEmptySlotOpensTheEditor() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        // the week shown first is this week, starting on the locale's first day of the week
        LocalDate first = LocalDate.now().with(TemporalAdjusters.previousOrSame(
                DayOfWeek.of((Calendar.getInstance().getFirstDayOfWeek() + 5) % 7 + 1)));
        // Above, Calendar numbers weekdays from Sunday = 1 and DayOfWeek from Monday = 1; (d + 5)
        // % 7 + 1 maps Sunday 1 to 7 and Monday 2 to 1. The first two events fall in this week;
        // the third, eight days in, lies in the next and must not load.
        calendar.addEvent("Dentist", millis(first.plusDays(1), 10));
        calendar.addEvent("Party", millis(first.plusDays(3), 15));
        calendar.addEvent("Next week", millis(first.plusDays(8), 9));

        EventWeekFragment page = new EventWeekFragment();
        FragmentActivity activity = CalendarFixture.host(page, true);
        WeekView week = page.weekView;
        CalendarFixture.await(() -> page.adapter.items.size() == 2);

        assertEquals(first, week.firstVisibleDate);
        assertEquals(2, page.adapter.items.size());
        assertEquals("Dentist", page.adapter.onCreateEntity(page.adapter.items.get(0)).title.toString());
        // drawn in their days and hours
        week.draw(new Canvas(Bitmap.createBitmap(Math.max(1, week.getWidth()), Math.max(1, week.getHeight()), Bitmap.Config.ARGB_8888)));
        // Drawing onto a bitmap of at least 1x1, in case the view is unmeasured, fills eventRects;
        // tops sit at gridTop plus hour times hourHeight, and events two days apart are two
        // day-widths apart.
        assertEquals(2, week.eventRects.size());
        assertEquals(week.gridTop() + 10 * week.hourHeight, week.eventRects.get(0).top, 1f);
        assertEquals(week.gridTop() + 15 * week.hourHeight, week.eventRects.get(1).top, 1f);
        assertEquals(2 * week.dayWidth(), week.eventRects.get(1).left - week.eventRects.get(0).left, 1f);

        // a tap on the first day at 02:xx
        float x = week.timeColumnWidth + week.dayWidth() / 2;
        // The centre of the first day column, past the time column, halfway into hour 2.
        float y = week.gridTop() + 2.5f * week.hourHeight;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        // An empty slot starts the editor with a draft running from the tapped hour to the next.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), editor.getComponent().getClassName());
        CountdownRecord draft = editor.getParcelableExtra("record_key");
        assertEquals(first.getDayOfMonth(), draft.day);
        assertEquals(2, draft.hour);
        assertEquals(3, draft.endHour);
    }

    @Test
    public void dayViewFromTheDrawerShowsTodayInItsHourOpensTheEventAndThePickerMovesIt() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        LocalDate today = LocalDate.now();
        long id = calendar.addEvent("Dentist", millis(today, 10));
        // Party is two days ahead, outside a one-day view, so only Dentist is expected.
        calendar.addEvent("Party", millis(today.plusDays(2), 15));
        CountdownWidget widget = calendar.mainScreen();

        widget.findViewById(R.id.Q4).performClick();
        // Switching to the day view and loading its events happen later, so the wait checks the
        // fragment type, its adapter and the single item.
        CalendarFixture.await(() -> widget.fragmentAdapter.getFragment(0) instanceof EventWeekFragment
                && ((EventWeekFragment) widget.fragmentAdapter.getFragment(0)).adapter != null
                && ((EventWeekFragment) widget.fragmentAdapter.getFragment(0)).adapter.items.size() == 1);
        EventWeekFragment page = (EventWeekFragment) widget.fragmentAdapter.getFragment(0);
        WeekView week = page.weekView;
        assertEquals(1, week.numberOfVisibleDays);
        assertEquals(today, week.firstVisibleDate);
        assertEquals("Dentist", page.adapter.items.get(0).title);

        // drawn from 10:00; a tap on it opens the event view
        week.draw(new Canvas(Bitmap.createBitmap(Math.max(1, week.getWidth()), Math.max(1, week.getHeight()), Bitmap.Config.ARGB_8888)));
        RectF block = week.eventRects.get(0);
        assertEquals(week.gridTop() + 10 * week.hourHeight, block.top, 1f);
        long t = SystemClock.uptimeMillis();
        // The centre of the drawn block is tapped, which is expected to open the viewer for a
        // result.
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, block.centerX(), block.centerY(), 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, block.centerX(), block.centerY(), 0));
        ShadowActivity.IntentForResult viewer = CalendarFixture.started(widget, EventViewActivity.class);
        assertEquals(1015, viewer.requestCode);
        assertEquals(id, ((CountdownRecord) viewer.intent.getParcelableExtra("record_key")).eventId);

        // the month picker: next year, April
        page.getView().findViewById(R.id.X2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MonthPickerDialog picker = (MonthPickerDialog) page.getParentFragmentManager().findFragmentByTag("MonthPickerDialog");
        // Going by the asserts, these clicks pick next year and April, moving the view to the
        // first of that month.
        picker.getDialog().findViewById(R.id.H3).performClick();
        picker.getDialog().findViewById(R.id.E).performClick();
        assertEquals(LocalDate.of(today.getYear() + 1, 4, 1), week.firstVisibleDate);
        // selectedMonth counts from 1 here (April is 4), unlike the zero-based month of the month
        // page.
        assertEquals(4, page.selectedMonth);
        assertEquals(today.getYear() + 1, page.selectedYear);
    }

    private static long millis(LocalDate day, int hour) {
        // Local time at the whole hour in the system zone, so events line up with the hour grid.
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
