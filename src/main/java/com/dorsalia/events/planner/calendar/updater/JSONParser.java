package com.dorsalia.events.planner.calendar.updater;

/**
 * Class JSONParser
 */
class JSONParser {
}
