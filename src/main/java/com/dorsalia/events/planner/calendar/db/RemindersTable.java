/*
 * Looks up the reminder table's column positions on a cursor once, so each row read can use the
 * stored indexes.
 */
package com.dorsalia.events.planner.calendar.db;

import android.database.Cursor;

public class RemindersTable
{

    public static class Indexes
    {
        public int idIndex;
        public int eventIdIndex;
        public int minutesIndex;
        public int methodIndex;

        public Indexes(Cursor cursor)
        {
            // A null cursor leaves every index at 0; a missing column gives -1 from
            // getColumnIndex.
            if (cursor != null)
            {
                idIndex = cursor.getColumnIndex("_id");
                eventIdIndex = cursor.getColumnIndex("event_id");
                minutesIndex = cursor.getColumnIndex("minutes");
                methodIndex = cursor.getColumnIndex("method");
            }
        }
    }
}
