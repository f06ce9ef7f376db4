/*
 * Tests the home-screen list widget from placement to refresh. CalendarFixture seeds calendar
 * events. placeWidget registers a widget for WidgetListProvider with the AppWidgetManager shadow
 * and gets the WidgetListViewFactory from WidgetListService. Rows are read by applying the
 * RemoteViews that the factory returns. One test checks date order and that a deletion through
 * DeleteCalendarRunner shows after a reload; the other checks the empty state.
 */
package com.dorsalia.events.planner.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.dorsalia.events.planner.calendar.executor.DeleteCalendarRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The home-screen list widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetListTest {

    /**
     * Milliseconds in 24 hours; the long literal keeps the product in long arithmetic.
     */
    private static final long DAY = 24 * 3600_000L;

    private Application app;
    private CalendarFixture calendar;
    private int widgetId;

    @Before
    public void setUp() {
        calendar = new CalendarFixture();
        app = calendar.app;
        // A test WorkManager is set up for each test on the fixture's application, before any
        // widget code runs.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /** The user places the widget; the host binds its list to WidgetListService. */
    private WidgetListViewFactory placeWidget() {
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetListProvider.class, R.layout.N);
        Intent intent = new Intent(app, WidgetListService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetListService.class).onGetViewFactory(intent);
        // onCreate and then onDataSetChanged follow a host's order of calls; getCount and
        // getViewAt read the data the reload loaded.
        factory.onCreate();
        factory.onDataSetChanged();
        return (WidgetListViewFactory) factory;
    }

    private String rowText(WidgetListViewFactory factory, int position, int viewId) {
        // RemoteViews.apply inflates the row into a real view under a throwaway FrameLayout
        // parent, so its TextViews can be read.
        View row = factory.getViewAt(position).apply(app, new FrameLayout(app));
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void widgetListsUpcomingEventsInDateOrderAndFollowsADelete() {
        long now = System.currentTimeMillis();
        // Concert is added first but dated later, so the expected order, Birthday then Concert,
        // proves sorting by date and not by insertion.
        calendar.addEvent("Concert", now + 3 * DAY);
        calendar.addEvent("Birthday", now + DAY);

        WidgetListViewFactory factory = placeWidget();

        assertEquals(2, factory.getCount());
        assertEquals("Birthday", rowText(factory, 0, R.id.s5));
        assertEquals("Concert", rowText(factory, 1, R.id.s5));
        assertFalse(rowText(factory, 0, R.id.E0).isEmpty());

        SparseArray<Object> selected = new SparseArray<>();
        // After sorting, records index 0 is Birthday, so the runner deletes that event and only
        // Concert should remain.
        selected.put(0, factory.records.get(0));
        new DeleteCalendarRunner(selected).call();
        WidgetListProvider.notifyDataChanged(app);
        // The reload is triggered directly after the notification, as a host would do, so getCount
        // reflects the deletion.
        factory.onDataSetChanged();

        assertEquals(1, factory.getCount());
        assertEquals("Concert", rowText(factory, 0, R.id.s5));
    }

    @Test
    public void withoutEventsTheWidgetShowsItsEmptyView() {
        WidgetListViewFactory factory = placeWidget();

        assertEquals(0, factory.getCount());
        // getViewFor returns the widget's main layout, where the visibility of C3 and I2 is
        // checked for zero rows.
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.C3).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.I2).getVisibility());
    }
}
