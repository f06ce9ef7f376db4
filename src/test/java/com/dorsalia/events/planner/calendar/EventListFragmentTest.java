/*
 * Robolectric tests drive the event list page against a calendar provider seeded through
 * CalendarFixture. They check card order, search narrowing, the empty and no-results states,
 * opening an event on tap, and multi-select deletion, including the choices for recurring events.
 * Each test builds a fresh fixture, hosts the fragment alone or inside the main screen, and waits
 * with CalendarFixture.await because loaders fill the list later. Helpers turn a title or position
 * into a laid-out card, drive the delete dialog, and count events or instances straight from the
 * provider, so deletions are checked where they are written.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The list page shows upcoming calendar events as cards; search narrows them; selection and delete. */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {

    /**
     * Whole days are added to the current time, so the events always lie in the future whatever
     * moment the test runs.
     */
    private static final long DAY = 24 * 3600_000L;

    @Test
    public void listShowsUpcomingEventsInDateOrderAndSearchNarrowsThem() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        long now = System.currentTimeMillis();
        calendar.addEvent("Party", now + 3 * DAY);
        // Dentist is added after Party but starts earlier, so the expected order shows the list
        // sorts by start time, not by insertion.
        calendar.addEvent("Dentist", now + DAY);

        EventListFragment list = new EventListFragment();
        CalendarFixture.host(list, false);
        // The adapter is filled by a loader after hosting, so asserting before this wait could see
        // an empty list.
        CalendarFixture.await(() -> list.getItemCount() > 0);

        // two cards and the trailing count row
        assertEquals(3, list.getItemCount());
        assertEquals("Dentist", list.getCountdownAdapter().getItem(0).title);
        assertEquals("Party", list.getCountdownAdapter().getItem(1).title);
        assertEquals("2 events", list.getCountdownAdapter().getItem(2).title);
        // Creating and binding a holder by hand checks the text actually bound to the card, not
        // just the model, without a layout pass.
        CountdownRecyclerViewAdapter.ViewHolder card = list.adapter.onCreateViewHolder(list.recyclerView, 0);
        list.adapter.onBindViewHolder(card, 0);
        assertEquals("Dentist", card.titleText.getText().toString());

        // "part" is expected to match "Party" despite the capital letter, leaving one card plus
        // the count row, hence 2; reloadLoaders makes the loaders run again with the new query.
        list.setSearchQuery("part");
        list.reloadLoaders();
        CalendarFixture.await(() -> list.getItemCount() == 2);

        assertEquals(2, list.getItemCount());
        assertEquals("Party", list.getCountdownAdapter().getItem(0).title);
    }

    @Test
    public void emptyCalendarShowsTheEmptyHeaderAndEmptySearchTheNoResultsText() throws Exception {
        // Only the fixture's side effect is needed: a calendar with no events.
        new CalendarFixture();
        EventListFragment list = new EventListFragment();
        CalendarFixture.host(list, false);
        // With no items the count stays 0, so the wait keys on the progress bar being hidden to
        // know loading ended.
        CalendarFixture.await(() -> list.progressBar != null && list.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.headerContainer.getVisibility());

        list.setSearchQuery("nothing");
        list.reloadLoaders();
        CalendarFixture.await(() -> list.errorText.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.errorText.getVisibility());
        // A search with no hits is expected to hide the empty header while it shows the no-results
        // text.
        assertTrue(list.headerContainer.getVisibility() != View.VISIBLE);
    }

    @Test
    public void tappingACardOnTheMainScreenOpensTheEventView() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        long id = calendar.addEvent("Dentist", System.currentTimeMillis() + DAY);
        CountdownWidget widget = calendar.mainScreen();
        EventListFragment list = listPage(widget);

        card(list, "Dentist").performClick();

        ShadowActivity.IntentForResult started = CalendarFixture.started(widget, EventViewActivity.class);
        // The viewer must be started for a result with this request code, carrying the record of
        // the inserted row.
        assertEquals(1015, started.requestCode);
        assertEquals(id, ((CountdownRecord) started.intent.getParcelableExtra("record_key")).eventId);
    }

    @Test
    public void twoSelectedEventsAreDeletedButAHolidayCannotBeSelected() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        long now = System.currentTimeMillis();
        long dentist = calendar.addEvent("Dentist", now + DAY);
        long yoga = calendar.addEvent(calendar.calendarId, "Yoga", now + 2 * DAY, "FREQ=WEEKLY");
        // Fiesta goes into a separately added calendar with a holiday-style name, which the app is
        // expected to keep out of selection.
        long holiday = calendar.addEvent(calendar.addCalendar("Holidays in Spain"), "Fiesta", now + 3 * DAY, null);
        CountdownWidget widget = calendar.mainScreen();
        EventListFragment list = listPage(widget);
        // The holiday rule needs the holiday calendar ids, so the long presses wait until they are
        // loaded.
        CalendarFixture.await(() -> list.holidayCalendarIds != null);

        // The first long press starts selection; the one on Fiesta is expected to be refused, and
        // in selection mode a plain tap adds Yoga, so three gestures give a count of 2.
        card(list, "Dentist").performLongClick();
        card(list, "Fiesta").performLongClick();
        card(list, "Yoga").performClick();
        assertEquals(2, list.getCountdownAdapter().getSelectedCount());
        assertEquals("2 " + widget.getString(R.string.D), ((TextView) widget.findViewById(R.id.U0)).getText().toString());

        widget.findViewById(R.id.S0).performClick();
        confirmDelete(widget, R.id.A);
        // Deletion finishes asynchronously, so the provider is polled; the holiday event was never
        // selected and must survive.
        CalendarFixture.await(() -> !exists(calendar, dentist) && !exists(calendar, yoga));
        assertFalse(exists(calendar, dentist));
        assertFalse(exists(calendar, yoga));
        assertTrue(exists(calendar, holiday));
    }

    @Test
    public void thisOccurrenceRemovesOneInstanceAndThisAndFollowingEndsTheSeries() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        // Rounds up to the next whole minute, then adds a day: a clock at 125,000 ms gives 125,000
        // / 60,000 = 2, plus 1 is 3, times 60,000 is 180,000, then plus DAY.
        long start = (System.currentTimeMillis() / 60_000L + 1) * 60_000L + DAY; // on a whole minute, as the app writes them
        long yoga = calendar.addEvent(calendar.calendarId, "Yoga", start, "FREQ=WEEKLY");
        CountdownWidget widget = calendar.mainScreen();
        EventListFragment list = listPage(widget);

        // the second week's occurrence only
        selectAndDelete(widget, list, 1, R.id.p5);
        // The window runs 34 days from start, covering occurrences at days 0, 7, 14, 21 and 28;
        // removing one leaves 4.
        CalendarFixture.await(() -> instances(calendar, yoga, start, start + 5 * 7 * DAY - DAY) == 4);
        assertEquals(4, instances(calendar, yoga, start, start + 5 * 7 * DAY - DAY));
        // Advances the main looper's clock so delayed work queued there runs before the list is
        // read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CalendarFixture.await(() -> list.getItemCount() > 0);

        // from the fourth week on (the list's third card now)
        selectAndDelete(widget, list, 2, R.id.n5);
        // With the series ending before week four, only weeks one and three remain in a whole
        // year.
        CalendarFixture.await(() -> instances(calendar, yoga, start, start + 52 * 7 * DAY) == 2);
        assertEquals(2, instances(calendar, yoga, start, start + 52 * 7 * DAY));
    }

    private static EventListFragment listPage(CountdownWidget widget) throws InterruptedException {
        // Switches the main screen to fragment 1 and waits for items, so callers need at least one
        // event in the calendar.
        widget.findViewById(R.id.k3).performClick();
        EventListFragment list = (EventListFragment) widget.fragmentAdapter.getFragment(1);
        CalendarFixture.await(() -> list.getItemCount() > 0);
        return list;
    }

    /** The laid-out card of the first item with this title. */
    private static View card(EventListFragment list, String title) {
        // Null items are skipped, and the first match wins when titles repeat.
        for (int i = 0; i < list.getItemCount(); i++) {
            CountdownRecord item = list.getCountdownAdapter().getItem(i);
            if (item != null && title.equals(item.title)) return card(list, i);
        }
        throw new AssertionError("no card " + title);
    }

    private static View card(EventListFragment list, int position) {
        // Scrolling and idling lays the row out; findViewHolderForAdapterPosition returns null for
        // a row that is not laid out.
        list.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(position);
        return ((CountdownRecyclerViewAdapter.ViewHolder) holder).itemView;
    }

    /** Long-presses the card at the position, taps the bar's delete and confirms the choice. */
    private static void selectAndDelete(CountdownWidget widget, EventListFragment list, int position, int choice) {
        card(list, position).performLongClick();
        widget.findViewById(R.id.S0).performClick();
        confirmDelete(widget, choice);
    }

    private static void confirmDelete(CountdownWidget widget, int choice) {
        // The first idle commits the dialog so it can be found by its tag; the last lets the work
        // started by the confirm click run.
        shadowOf(Looper.getMainLooper()).idle();
        DeleteDialog dialog = (DeleteDialog) widget.getSupportFragmentManager().findFragmentByTag("DeleteDialog");
        dialog.getDialog().findViewById(choice).performClick();
        dialog.getDialog().findViewById(R.id.c1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The single-event URI returns no row once the event is deleted.
     */
    private static boolean exists(CalendarFixture calendar, long eventId) {
        Uri uri = android.content.ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        try (Cursor c = calendar.app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    private static int instances(CalendarFixture calendar, long eventId, long begin, long end) {
        // Begin is moved back an hour so the first occurrence, starting exactly at begin, falls
        // well inside the window; the selection keeps only this event's instances.
        Uri uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(begin - 3600_000L)).appendPath(String.valueOf(end)).build();
        try (Cursor c = calendar.app.getContentResolver().query(uri, null,
                CalendarContract.Instances.EVENT_ID + " = ?", new String[]{String.valueOf(eventId)}, null)) {
            return c.getCount();
        }
    }
}
