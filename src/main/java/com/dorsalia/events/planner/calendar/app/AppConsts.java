package com.dorsalia.events.planner.calendar.app;

/**
 *  constants
 */
public interface AppConsts {
}
