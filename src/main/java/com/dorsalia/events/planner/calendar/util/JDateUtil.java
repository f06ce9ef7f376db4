package com.dorsalia.events.planner.calendar.util;

import java.util.Calendar;

/**
 * Date arithmetic for countdowns.
 */
public class JDateUtil {

    /**
     * Time from {@code from} to {@code to}, split into whole days, hours and minutes. When
     * {@code to} lies before {@code from} every non-zero part is negative, which is how callers
     * tell past events from upcoming ones. Example: 1 day 5 hours 7 minutes ahead gives 1, 5, 7.
     */
    public static DayTimeDifference getDifference(Calendar from, Calendar to) {
        long millis = to.getTimeInMillis() - from.getTimeInMillis();
        long minutes = millis / 60000L;

        DayTimeDifference difference = new DayTimeDifference();
        difference.days = (int) (minutes / (24 * 60));
        difference.hours = (int) (minutes % (24 * 60) / 60);
        difference.minutes = (int) (minutes % 60);
        return difference;
    }
}
