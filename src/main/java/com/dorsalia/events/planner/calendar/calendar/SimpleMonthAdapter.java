package com.dorsalia.events.planner.calendar.calendar;

/**
 * Month grid types shared by SimpleMonthView and its listeners.
 */
public class SimpleMonthAdapter {

    /**
     * One day cell of the month grid. month is 0-based like Calendar's months; day may fall
     * outside the month when a blank cell of the grid is tapped.
     */
    public static class CalendarDay {
        public final int year;
        public final int month;
        public final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }
}
