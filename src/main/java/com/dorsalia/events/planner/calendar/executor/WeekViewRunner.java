/*
 * Wraps CountdownCursorLoader.loadBetween as a Callable, so a date range and query string can be
 * loaded on a worker thread. It catches nothing, so any exception passes to the caller of call().
 */
package com.dorsalia.events.planner.calendar.executor;

import com.dorsalia.events.planner.calendar.db.CountdownCursorLoader;
import com.dorsalia.events.planner.calendar.db.CountdownResult;

import java.time.LocalDate;
import java.util.concurrent.Callable;

public class WeekViewRunner implements Callable<CountdownResult> {
    public final LocalDate startDate;
    public final LocalDate endDate;
    public final String query;

    public WeekViewRunner(LocalDate startDate, LocalDate endDate, String query) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.query = query;
    }

    @Override
    public CountdownResult call() {
        return CountdownCursorLoader.loadBetween(startDate, endDate, query);
    }
}
