/*
 * Mutable calendar account record; defaults are id -1, null name, "com.google" type, no sync
 * flags, visible.
 */
package com.dorsalia.events.planner.calendar.db;

public class CalendarAccount {
    public String accountType = "com.google";
    public long id = -1L;
    public String name = null;
    public int syncFlags = 0;
    public boolean visible = true;
}
