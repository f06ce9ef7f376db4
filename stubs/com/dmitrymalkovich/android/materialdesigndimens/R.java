// Stand-in for the R class of the material-design-dimens library (not served by any registry
// here): its one colour the month grid uses for the fourth event dot, kept as an app colour.
package com.dmitrymalkovich.android.materialdesigndimens;

public final class R {
    public static final class color {
        public static final int a = com.dorsalia.events.planner.calendar.R.color.month_event_dot;
    }
}
