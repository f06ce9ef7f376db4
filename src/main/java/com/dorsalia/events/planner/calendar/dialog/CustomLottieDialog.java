/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.dorsalia.events.planner.calendar.dialog;

public class CustomLottieDialog {
}
