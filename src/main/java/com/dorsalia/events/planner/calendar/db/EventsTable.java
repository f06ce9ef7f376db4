/*
 * Resolves the position of each CalendarContract.Events column once per cursor, so that row
 * readers such as the CountdownRecord Events constructor can fetch values by index while
 * iterating. Every field holds the result of getColumnIndex, which is -1 when the query's
 * projection lacks that column. An Indexes instance fits only cursors with the same projection, so
 * build a new one for each query.
 */
package com.dorsalia.events.planner.calendar.db;

import android.database.Cursor;
import android.provider.CalendarContract.Events;

public class EventsTable {
    /**
     * Column positions for one Events cursor; each field name tells which column it locates.
     */
    public static class Indexes {
        public int idColumn;
        public int calendarIdColumn;
        public int organizerColumn;
        public int titleColumn;
        public int descriptionColumn;
        public int locationColumn;
        public int colorColumn;
        public int colorIndexColumn;
        public int statusColumn;
        public int selfAttendeeStatusColumn;
        public int dtStartColumn;
        public int dtEndColumn;
        public int durationColumn;

        public int allDayColumn;
        public int rruleColumn;
        public int rdateColumn;
        public int exruleColumn;
        public int exdateColumn;
        public int originalIdColumn;
        public int originalSyncIdColumn;
        public int originalInstanceTimeColumn;

        public int originalAllDayColumn;
        public int lastDateColumn;
        public int hasAlarmColumn;
        public int hasExtendedPropertiesColumn;
        public int uidColumn;

        public int availabilityColumn;
        public int guestsCanModifyColumn;
        public int guestsCanInviteOthersColumn;
        public int guestsCanSeeGuestsColumn;
        public int isOrganizerColumn;
        public int eventTimezoneColumn;

        /**
         * Looks up every column by name once; a null cursor returns straight away with no lookup
         * done.
         */
        public Indexes(Cursor cursor) {
            if (cursor == null) {
                return;
            }
            // The event's own row id, which CountdownRecord stores as eventId.
            this.idColumn = cursor.getColumnIndex(Events._ID);
            this.calendarIdColumn = cursor.getColumnIndex(Events.CALENDAR_ID);
            this.organizerColumn = cursor.getColumnIndex(Events.ORGANIZER);
            this.titleColumn = cursor.getColumnIndex(Events.TITLE);
            this.descriptionColumn = cursor.getColumnIndex(Events.DESCRIPTION);
            this.locationColumn = cursor.getColumnIndex(Events.EVENT_LOCATION);
            this.colorColumn = cursor.getColumnIndex(Events.EVENT_COLOR);
            this.colorIndexColumn = cursor.getColumnIndex(Events.EVENT_COLOR_KEY);
            this.statusColumn = cursor.getColumnIndex(Events.STATUS);

            this.selfAttendeeStatusColumn = cursor.getColumnIndex(Events.SELF_ATTENDEE_STATUS);
            // DTSTART and DTEND hold epoch millis; CountdownRecord reads both without a -1 check,
            // so queries feeding it must project them.
            this.dtStartColumn = cursor.getColumnIndex(Events.DTSTART);
            this.dtEndColumn = cursor.getColumnIndex(Events.DTEND);
            this.durationColumn = cursor.getColumnIndex(Events.DURATION);
            this.allDayColumn = cursor.getColumnIndex(Events.ALL_DAY);
            this.rruleColumn = cursor.getColumnIndex(Events.RRULE);
            this.rdateColumn = cursor.getColumnIndex(Events.RDATE);
            this.exruleColumn = cursor.getColumnIndex(Events.EXRULE);
            this.exdateColumn = cursor.getColumnIndex(Events.EXDATE);
            this.originalIdColumn = cursor.getColumnIndex(Events.ORIGINAL_ID);
            this.originalSyncIdColumn = cursor.getColumnIndex(Events.ORIGINAL_SYNC_ID);
            this.originalInstanceTimeColumn = cursor.getColumnIndex(Events.ORIGINAL_INSTANCE_TIME);
            this.originalAllDayColumn = cursor.getColumnIndex(Events.ORIGINAL_ALL_DAY);
            this.lastDateColumn = cursor.getColumnIndex(Events.LAST_DATE);
            // The only index CountdownRecord tests for -1 before reading; without the column,
            // notify stays false.
            this.hasAlarmColumn = cursor.getColumnIndex(Events.HAS_ALARM);
            this.hasExtendedPropertiesColumn = cursor.getColumnIndex(Events.HAS_EXTENDED_PROPERTIES);
            // Found by its literal column name rather than a CalendarContract constant; -1 if
            // absent.
            this.uidColumn = cursor.getColumnIndex("uid2445");
            this.availabilityColumn = cursor.getColumnIndex(Events.AVAILABILITY);
            this.guestsCanModifyColumn = cursor.getColumnIndex(Events.GUESTS_CAN_MODIFY);
            this.guestsCanInviteOthersColumn = cursor.getColumnIndex(Events.GUESTS_CAN_INVITE_OTHERS);
            this.guestsCanSeeGuestsColumn = cursor.getColumnIndex(Events.GUESTS_CAN_SEE_GUESTS);
            this.isOrganizerColumn = cursor.getColumnIndex(Events.IS_ORGANIZER);

            // When this column is empty in a row, CountdownRecord falls back to the system zone.
            this.eventTimezoneColumn = cursor.getColumnIndex(Events.EVENT_TIMEZONE);
        }
    }

}
