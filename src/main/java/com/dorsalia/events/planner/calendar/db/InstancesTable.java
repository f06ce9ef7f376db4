/*
 * Resolves the position of each CalendarContract.Instances column once per cursor, so the
 * CountdownRecord Instances constructor can read occurrence rows by index. Beside the event
 * columns shared with EventsTable, it adds BEGIN and END, the bounds of each single occurrence,
 * and locates the event id through EVENT_ID instead of _ID. Every field holds getColumnIndex's
 * result, -1 when the projection lacks the column, so an instance fits only cursors with the same
 * projection.
 */
package com.dorsalia.events.planner.calendar.db;

import android.database.Cursor;
import android.provider.CalendarContract.Instances;

public class InstancesTable {
    /**
     * Column positions for one Instances cursor; names follow the Instances columns they locate.
     */
    public static class Indexes {
        public int eventIdColumn;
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

        public int beginColumn;
        public int endColumn;
        public int eventTimezoneColumn;

        /**
         * A null cursor returns before any lookup.
         */
        public Indexes(Cursor cursor) {
            if (cursor == null) {
                return;
            }
            // The parent event's id, shared by all occurrences of a repeating event;
            // CountdownRecord stores it as eventId.
            this.eventIdColumn = cursor.getColumnIndex(Instances.EVENT_ID);
            this.calendarIdColumn = cursor.getColumnIndex(Instances.CALENDAR_ID);
            this.organizerColumn = cursor.getColumnIndex(Instances.ORGANIZER);
            this.titleColumn = cursor.getColumnIndex(Instances.TITLE);
            this.descriptionColumn = cursor.getColumnIndex(Instances.DESCRIPTION);
            this.locationColumn = cursor.getColumnIndex(Instances.EVENT_LOCATION);
            this.colorColumn = cursor.getColumnIndex(Instances.EVENT_COLOR);
            this.colorIndexColumn = cursor.getColumnIndex(Instances.EVENT_COLOR_KEY);
            this.statusColumn = cursor.getColumnIndex(Instances.STATUS);

            this.selfAttendeeStatusColumn = cursor.getColumnIndex(Instances.SELF_ATTENDEE_STATUS);
            // DTSTART here is the series start, not this occurrence's; CountdownRecord keeps it as
            // startMillis.
            this.dtStartColumn = cursor.getColumnIndex(Instances.DTSTART);
            this.dtEndColumn = cursor.getColumnIndex(Instances.DTEND);
            this.durationColumn = cursor.getColumnIndex(Instances.DURATION);
            this.allDayColumn = cursor.getColumnIndex(Instances.ALL_DAY);
            this.rruleColumn = cursor.getColumnIndex(Instances.RRULE);
            this.rdateColumn = cursor.getColumnIndex(Instances.RDATE);
            this.exruleColumn = cursor.getColumnIndex(Instances.EXRULE);
            this.exdateColumn = cursor.getColumnIndex(Instances.EXDATE);
            this.originalIdColumn = cursor.getColumnIndex(Instances.ORIGINAL_ID);
            this.originalSyncIdColumn = cursor.getColumnIndex(Instances.ORIGINAL_SYNC_ID);
            this.originalInstanceTimeColumn = cursor.getColumnIndex(Instances.ORIGINAL_INSTANCE_TIME);
            this.originalAllDayColumn = cursor.getColumnIndex(Instances.ORIGINAL_ALL_DAY);
            // Read without a -1 check into CountdownRecord.lastDate.
            this.lastDateColumn = cursor.getColumnIndex(Instances.LAST_DATE);
            // The only column CountdownRecord checks for -1 before reading.
            this.hasAlarmColumn = cursor.getColumnIndex(Instances.HAS_ALARM);
            this.hasExtendedPropertiesColumn = cursor.getColumnIndex(Instances.HAS_EXTENDED_PROPERTIES);
            // Found by literal name, as in EventsTable.
            this.uidColumn = cursor.getColumnIndex("uid2445");
            this.availabilityColumn = cursor.getColumnIndex(Instances.AVAILABILITY);
            this.guestsCanModifyColumn = cursor.getColumnIndex(Instances.GUESTS_CAN_MODIFY);
            this.guestsCanInviteOthersColumn = cursor.getColumnIndex(Instances.GUESTS_CAN_INVITE_OTHERS);
            this.guestsCanSeeGuestsColumn = cursor.getColumnIndex(Instances.GUESTS_CAN_SEE_GUESTS);
            this.isOrganizerColumn = cursor.getColumnIndex(Instances.IS_ORGANIZER);

            // BEGIN and END are the occurrence's own bounds in epoch millis; CountdownRecord
            // derives its start date and time and its end fields from them.
            this.beginColumn = cursor.getColumnIndex(Instances.BEGIN);
            this.endColumn = cursor.getColumnIndex(Instances.END);
            // An empty zone in a row makes CountdownRecord use the system zone.
            this.eventTimezoneColumn = cursor.getColumnIndex(Instances.EVENT_TIMEZONE);
        }
    }

}
