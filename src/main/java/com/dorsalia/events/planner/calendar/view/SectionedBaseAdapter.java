/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.dorsalia.events.planner.calendar.view;

public abstract class SectionedBaseAdapter {}
