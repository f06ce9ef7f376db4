/*
 * Declares an empty public interface with no constants or methods.
 */
package com.dorsalia.events.planner.calendar;

public interface Consts {
}
