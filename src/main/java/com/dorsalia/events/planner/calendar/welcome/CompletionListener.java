/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.dorsalia.events.planner.calendar.welcome;

public interface CompletionListener {
}
