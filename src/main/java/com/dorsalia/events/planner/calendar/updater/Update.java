package com.dorsalia.events.planner.calendar.updater;

/**
 * Class Update
 */
public class Update {
}
