package com.dorsalia.events.planner.calendar.updater;

/**
 * Class AppUpdaterUtils
 */
public class AppUpdaterUtils {
}
