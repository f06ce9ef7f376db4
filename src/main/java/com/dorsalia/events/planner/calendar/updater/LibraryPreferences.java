package com.dorsalia.events.planner.calendar.updater;

/**
 * Class LibraryPreferences
 */
public class LibraryPreferences {
}
