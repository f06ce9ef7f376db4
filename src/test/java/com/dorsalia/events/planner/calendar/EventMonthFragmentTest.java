/*
 * Robolectric tests cover the month page: per-day event counts in the grid, a tapped day listing
 * its events or offering an add entry, and opening the viewer or editor from the main screen. They
 * also move the shown month with the picker and the arrows. Events are written to the provider
 * through CalendarFixture and read back by the page's loaders, so each step waits with
 * CalendarFixture.await before asserting. The tap helper turns a day number into the centre of its
 * grid cell, using the day offset, padding and cell height, and sends a down and up pair.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorsalia.events.planner.calendar.calendar.SimpleMonthView;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import org.robolectric.shadows.ShadowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The month page marks days with events, a tapped day lists them, the picker moves it. */
@RunWith(RobolectricTestRunner.class)
public class EventMonthFragmentTest {

    @Test
    public void monthMarksEventDaysAndATappedDayListsItsEvents() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        // Both events are in the current month, on the 10th and the 20th.
        calendar.addEvent("Dentist", new GregorianCalendar(year, month, 10, 12, 0).getTimeInMillis());
        calendar.addEvent("Party", new GregorianCalendar(year, month, 20, 18, 0).getTimeInMillis());

        EventMonthFragment page = new EventMonthFragment();
        CalendarFixture.host(page, true);
        CalendarFixture.await(() -> page.getCurrentMonthView() != null && page.getCurrentMonthView().eventCounts != null);

        SimpleMonthView grid = page.getCurrentMonthView();
        // eventCounts is indexed from zero by day, so index 9 is the 10th, 19 the 20th, and 14
        // (the 15th) is empty.
        assertEquals(1, grid.eventCounts[9]);
        assertEquals(1, grid.eventCounts[19]);
        assertEquals(0, grid.eventCounts[14]);
        // The loaded result for the shown month holds both records.
        assertEquals(2, page.lastResult.records.size());

        tap(grid, 20);
        // The wait also checks the title, so the asserts below do not run against a container
        // still being filled.
        CalendarFixture.await(() -> page.getSelectedDay() == 20 && page.eventContainer.getChildCount() > 0
                && ((TextView) page.eventContainer.findViewById(R.id.s5)).getText().toString().equals("Party"));
        assertEquals(20, page.getSelectedDay());
        assertEquals("Party", ((TextView) page.eventContainer.findViewById(R.id.s5)).getText().toString());

        // the picker jumps to another month and back
        int nextMonth = (month + 1) % 12, nextYear = month == 11 ? year + 1 : year;
        // Months count from zero, so December (11) wraps to January (0) of the next year.
        page.onMonthPicked(nextMonth, nextYear);
        CalendarFixture.await(() -> page.getMonth() == nextMonth);
        assertEquals(nextMonth, page.getMonth());
        page.onMonthPicked(month, year);
        CalendarFixture.await(() -> page.getMonth() == month);
        // Returning checks that the year is restored too, not only the month.
        assertEquals(year, page.getYear());
    }

    @Test
    public void onTheMainScreenACardOpensTheEventViewAnEmptyDayAddsAndThePickerMovesTheMonth() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        long id = calendar.addEvent("Dentist", new GregorianCalendar(year, month, 10, 12, 0).getTimeInMillis());
        CountdownWidget widget = calendar.mainScreen();
        // On the main screen, fragment 0 is the month page.
        EventMonthFragment page = (EventMonthFragment) widget.fragmentAdapter.getFragment(0);
        CalendarFixture.await(() -> page.getCurrentMonthView() != null && page.getCurrentMonthView().eventCounts != null);

        tap(page.getCurrentMonthView(), 10);
        CalendarFixture.await(() -> page.eventContainer.findViewById(R.id.R1) != null);
        // the card counts down to the event: "Nd HHh MMm" (a past one "0d 0h 0m")
        String countdown = ((TextView) page.eventContainer.findViewById(R.id.I0)).getText().toString();
        // The pattern accepts any whole numbers, so it holds whether the 10th is still ahead or
        // already past.
        assertTrue(countdown, countdown.matches("\\d+d \\d+h \\d+m"));
        ((ViewGroup) page.eventContainer.findViewById(R.id.R1)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult viewer = CalendarFixture.started(widget, EventViewActivity.class);
        assertEquals(1015, viewer.requestCode);
        assertEquals(id, ((CountdownRecord) viewer.intent.getParcelableExtra("record_key")).eventId);

        // an empty day offers "add", which opens the editor on that day
        tap(page.getCurrentMonthView(), 11);
        // An empty day is expected to show R.id.D3 in the container; its first child then starts
        // the editor.
        CalendarFixture.await(() -> page.getSelectedDay() == 11 && page.eventContainer.findViewById(R.id.D3) != null);
        page.eventContainer.getChildAt(0).performClick();
        ShadowActivity.IntentForResult editor = CalendarFixture.started(widget, EventDetailsActivity.class);
        CountdownRecord draft = editor.intent.getParcelableExtra("record_key");
        // The draft carries the tapped day and the shown month, zero-based as Calendar gives it.
        assertEquals(11, draft.day);
        assertEquals(month, draft.month);

        // title -> picker: next year, January; then the arrows step back and forth a month
        page.getView().findViewById(R.id.X2).performClick();
        // Idling commits the picker dialog so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        MonthPickerDialog picker = (MonthPickerDialog) page.getParentFragmentManager().findFragmentByTag("MonthPickerDialog");
        // Going by the asserts below, these two clicks pick the next year and then January.
        picker.getDialog().findViewById(R.id.H3).performClick();
        picker.getDialog().findViewById(R.id.A2).performClick();
        CalendarFixture.await(() -> page.getYear() == year + 1);
        assertEquals(0, page.getMonth());
        assertEquals(year + 1, page.getYear());
        // One arrow steps back from January into December of the year before, the other forward
        // again, so both year-boundary wraps are covered.
        page.getView().findViewById(R.id.b4).performClick();
        CalendarFixture.await(() -> page.getYear() == year);
        assertEquals(11, page.getMonth());
        page.getView().findViewById(R.id.G3).performClick();
        CalendarFixture.await(() -> page.getYear() == year + 1);
        assertEquals(0, page.getMonth());
    }

    @Test
    public void aTapAtTheRightEdgeOfADrawnColumnPicksThatColumnsDay() throws Exception {
        EventMonthFragment page = new EventMonthFragment();
        CalendarFixture.host(page, true);
        CalendarFixture.await(() -> page.getCurrentMonthView() != null);
        SimpleMonthView grid = page.getCurrentMonthView();
        // the first column of the second week, 3 px inside its right edge as the days are drawn
        float x = grid.topPadding + (grid.viewWidth - 2f * grid.topPadding) / 7f - 3;
        float y = SimpleMonthView.headerOffset + 1.5f * grid.cellHeight;
        // The first cell of the second row is cell 7, holding day 7 - offset + 1 = 8 - offset; an
        // offset of 3 gives day 5.
        assertEquals(8 - grid.getDayOffset(), grid.getDayAt(x, y).getDay());
    }

    /** A finger tap on the centre of the day's cell. */
    private static void tap(SimpleMonthView grid, int day) {
        // Cells are numbered row by row after getDayOffset leading blanks: offset 3 and day 10
        // give cell 12, column 5, row 1.
        int cell = grid.getDayOffset() + day - 1;
        // The width minus padding on both sides is split into seven columns, and the half moves to
        // the column's centre.
        float x = grid.contentPadding + (cell % 7 + 0.5f) * (grid.viewWidth - 2 * grid.contentPadding) / 7f;
        float y = SimpleMonthView.headerOffset + (cell / 7 + 0.5f) * grid.cellHeight;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
