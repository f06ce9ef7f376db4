package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A5/A6: the list page shows upcoming calendar events as cards; search narrows them. */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {

    private static final long DAY = 24 * 3600_000L;

    @Test
    public void listShowsUpcomingEventsInDateOrderAndSearchNarrowsThem() throws Exception {
        CalendarFixture calendar = new CalendarFixture();
        long now = System.currentTimeMillis();
        calendar.addEvent("Party", now + 3 * DAY);
        calendar.addEvent("Dentist", now + DAY);

        EventListFragment list = new EventListFragment();
        CalendarFixture.host(list, false);
        CalendarFixture.await(() -> list.getItemCount() > 0);

        // two cards and the trailing count row
        assertEquals(3, list.getItemCount());
        assertEquals("Dentist", list.getCountdownAdapter().getItem(0).title);
        assertEquals("Party", list.getCountdownAdapter().getItem(1).title);
        assertEquals("2 events", list.getCountdownAdapter().getItem(2).title);
        CountdownRecyclerViewAdapter.ViewHolder card = list.adapter.onCreateViewHolder(list.recyclerView, 0);
        list.adapter.onBindViewHolder(card, 0);
        assertEquals("Dentist", card.titleText.getText().toString());

        list.setSearchQuery("part");
        list.reloadLoaders();
        CalendarFixture.await(() -> list.getItemCount() == 2);

        assertEquals(2, list.getItemCount());
        assertEquals("Party", list.getCountdownAdapter().getItem(0).title);
    }

    @Test
    public void emptyCalendarShowsTheEmptyHeaderAndEmptySearchTheNoResultsText() throws Exception {
        new CalendarFixture();
        EventListFragment list = new EventListFragment();
        CalendarFixture.host(list, false);
        CalendarFixture.await(() -> list.progressBar != null && list.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.headerContainer.getVisibility());

        list.setSearchQuery("nothing");
        list.reloadLoaders();
        CalendarFixture.await(() -> list.errorText.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.errorText.getVisibility());
        assertTrue(list.headerContainer.getVisibility() != View.VISIBLE);
    }
}
