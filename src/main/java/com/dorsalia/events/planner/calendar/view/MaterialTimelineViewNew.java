/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.dorsalia.events.planner.calendar.view;

public class MaterialTimelineViewNew {}
