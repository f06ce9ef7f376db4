/*
 * Declares a class with no fields or methods.
 */
package com.dorsalia.events.planner.calendar.broadcast;

public class FinishBroadcastReceiver {
}
