/*
 * Plain mutable holder for a span split into days, hours and minutes.
 */
package com.dorsalia.events.planner.calendar.util;

public class DayTimeDifference {
    public int days;
    public int hours;
    public int minutes;
}
