package com.dorsalia.events.planner.calendar.updater;

/**
 * Interface LibraryListener
 */
interface LibraryListener {
}
