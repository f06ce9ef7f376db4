package com.dorsalia.events.planner.calendar.updater;

/**
 * Class UtilsAsync
 */
class UtilsAsync {
}
