/*
 * Declares an empty public class with no fields, methods or supertype.
 */
package com.dorsalia.events.planner.calendar;

public class DatetimePagerAdapter {
}
