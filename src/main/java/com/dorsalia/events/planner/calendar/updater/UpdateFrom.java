package com.dorsalia.events.planner.calendar.updater;

/**
 * Enum UpdateFrom
 */
public enum UpdateFrom {
}
