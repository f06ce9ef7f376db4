/*
 * Declares a class with no fields or methods beyond the implicit default constructor.
 */
package com.dorsalia.events.planner.calendar.welcome;

public class SystemEventsCursorLoader {
}
