/*
 * Declares an interface with no constants or methods.
 */
package com.dorsalia.events.planner.calendar.broadcast;

public interface Consts {
}
