/*
 * Declares an empty interface with no methods or constants.
 */
package com.dorsalia.events.planner.calendar;

public interface IAcceptInterface {
}
