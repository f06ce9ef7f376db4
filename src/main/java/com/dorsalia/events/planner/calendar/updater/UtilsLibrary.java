package com.dorsalia.events.planner.calendar.updater;

/**
 * Class UtilsLibrary
 */
public class UtilsLibrary {
}
