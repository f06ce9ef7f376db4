/*
 * Declares a class with no fields or methods.
 */
package com.dorsalia.events.planner.calendar.calendar;

public class CalendarUtils {
}
