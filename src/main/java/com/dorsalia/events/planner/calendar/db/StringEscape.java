/*
 * Declares an empty class with no members.
 */
package com.dorsalia.events.planner.calendar.db;

public class StringEscape
{
}
