/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dorsalia.events.planner.calendar.color;

public class DominantColorCalculator {}
