/*
 * Declares a public class that has no fields or methods.
 */
package com.dorsalia.events.planner.calendar.apptheme;

public class DominantColorResolver {
}
