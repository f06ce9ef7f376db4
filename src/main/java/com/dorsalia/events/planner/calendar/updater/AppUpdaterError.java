package com.dorsalia.events.planner.calendar.updater;

/**
 * Enum AppUpdaterError
 */

public enum  AppUpdaterError {
}
