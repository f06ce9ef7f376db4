// Stand-in for the week-view 5.x library's paging adapter with java.time callbacks (not served by
// any registry here): holds the items submitted for the loaded range, turns them into entities,
// and receives the week view's taps and range changes.
package com.alamkanak.weekview.jsr310;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEntity;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public abstract class WeekViewPagingAdapterJsr310<T> {

    public WeekView weekView;
    public final List<T> items = new ArrayList<>();
    public LocalDate loadedStart;
    public LocalDate loadedEnd;

    public abstract WeekViewEntity onCreateEntity(T item);

    public void onEventClick(T data) {
    }

    public void onEventLongClick(T data) {
    }

    public void onEmptyViewClick(LocalDateTime time) {
    }

    public void onEmptyViewLongClick(LocalDateTime time) {
    }

    /**
     * Asks for the items of a date range; the answer comes back through submitList.
     */
    public void onLoadMore(LocalDate startDate, LocalDate endDate) {
    }

    public void onRangeChanged(LocalDate firstVisibleDate, LocalDate lastVisibleDate) {
    }

    /**
     * Replaces the shown items with the given ones and redraws.
     */
    public void submitList(List<T> list) {
        items.clear();
        if (list != null) items.addAll(list);
        if (weekView != null) weekView.invalidate();
    }

    /**
     * Loads the current range again.
     */
    public void refresh() {
        if (loadedStart != null) onLoadMore(loadedStart, loadedEnd);
    }

    /**
     * The entities of the held items, as the week view draws them.
     */
    public List<WeekViewEntity> getEntities() {
        List<WeekViewEntity> entities = new ArrayList<>();
        for (T item : items) entities.add(onCreateEntity(item));
        return entities;
    }

    /**
     * Called by the week view when its visible dates change: reports the range and loads it.
     */
    public void onVisibleRange(LocalDate first, LocalDate last) {
        onRangeChanged(first, last);
        loadedStart = first;
        loadedEnd = last;
        onLoadMore(first, last);
    }
}
