/*
 * Declares an empty class with no members or behaviour.
 */
package com.dorsalia.events.planner.calendar.welcome;

public class WelcomeStepsFragment {
}
