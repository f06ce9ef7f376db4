/*
 * Tells whether two epoch-millisecond instants fall on the same calendar day in the default time
 * zone, by comparing year and day-of-year.
 */
package com.dorsalia.events.planner.calendar.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static boolean isSameDay(long previousDate, long movingDate) {
        final Calendar movingCal = Calendar.getInstance();
        final Calendar previousCal = Calendar.getInstance();

        final Date movingDateTemp = new Date(movingDate);
        final Date previousDateTemp = new Date(previousDate);

        movingCal.setTime(movingDateTemp);
        previousCal.setTime(previousDateTemp);

        // Example: 23:59 and 00:01 the next day differ in day-of-year, so the result is false
        // though they are two minutes apart.
        return movingCal.get(Calendar.YEAR) == previousCal.get(Calendar.YEAR) && movingCal.get(Calendar.DAY_OF_YEAR) == previousCal.get(Calendar.DAY_OF_YEAR);
    }
}
