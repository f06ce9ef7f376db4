/*
 * Declares a public class with no members that extends no Android type.
 */
package com.dorsalia.events.planner.calendar.apptheme;

public class SelectorFragment {
}
