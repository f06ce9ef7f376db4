package com.dorsalia.events.planner.calendar.util;

public enum CalendarView {
    /**
     * Constant {@value} for Monthly View Type
     */
    MONTH(0),

    /**
     * Constant {@value} for Weekly View Type
     */
    WEEK(1),

    /**
     * Constant {@value} for Daily View Type
     */
    DAY(2);

        /**
         * Function use to convert {@link CalendarView} from the given int value, returns the corresponding {@link CalendarView} to the given value, if no type found with the given value returns {@link #MONTH}.
         *
         * @param calendarView specify the value to get the corresponding {@link CalendarView}
         * @return the corresponding {@link CalendarView} to the given int view type, else returns {@link #MONTH}
         */
        public static CalendarView fromInt(int calendarView) {
            // Any value that is not a constant's value, including a negative one, falls back to
            // MONTH.
            if (calendarView == MONTH.value)
                return MONTH;
            else if (calendarView == WEEK.value)
                return WEEK;
            else if (calendarView == DAY.value)
                return DAY;
            return MONTH;
        }

        /**
         * Maps anything outside 0..2 to 0, the MONTH value: clamp(3) is 0 and clamp(1) is 1. The
         * range is fixed here, so it must follow the constants above.
         */
        public static int clamp(int v) {
            if (v < 0 || v > 2) {
                return 0;
            }
            return v;
        }

    public final int value;

    CalendarView(final int view) {
        value = view;
    }

    /**
     * @return a int value corresponding to this {@link com.dorsalia.events.planner.calendar.util.CalendarView}
     */
    public int getValue() {
        return value;
    }

}
