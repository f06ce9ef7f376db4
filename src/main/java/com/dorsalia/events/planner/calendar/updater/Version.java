package com.dorsalia.events.planner.calendar.updater;

/**
 * Class Version
 */
public class Version {
}
