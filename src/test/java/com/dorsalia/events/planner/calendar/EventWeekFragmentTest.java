package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.alamkanak.weekview.WeekView;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

/** Job A4: the week page loads the events of its visible week; an empty slot opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class EventWeekFragmentTest {

    @Test
    public void weekGetsTheEventsOfItsRangeAndAnEmptySlotOpensTheEditor() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        // the week shown first is this week, starting on the locale's first day of the week
        LocalDate first = LocalDate.now().with(TemporalAdjusters.previousOrSame(
                DayOfWeek.of((Calendar.getInstance().getFirstDayOfWeek() + 5) % 7 + 1)));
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

        // a tap on the first day at 02:xx
        float x = week.timeColumnWidth + week.dayWidth() / 2;
        float y = week.gridTop() + 2.5f * week.hourHeight;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), editor.getComponent().getClassName());
        CountdownRecord draft = editor.getParcelableExtra("record_key");
        assertEquals(first.getDayOfMonth(), draft.day);
        assertEquals(2, draft.hour);
        assertEquals(3, draft.endHour);
    }

    private static long millis(LocalDate day, int hour) {
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
