/*
 * Declares an empty interface with no methods for implementers.
 */
package com.dorsalia.events.planner.calendar.welcome;

public interface WizardListener {
}
