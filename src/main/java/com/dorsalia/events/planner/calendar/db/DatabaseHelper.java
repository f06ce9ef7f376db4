/*
 * Reads and writes the Android calendar provider for the app: events, their instances, reminders,
 * attendees, extended properties and the calendars themselves. The query methods build an
 * Instances URI for a time window and then pass one shared selection string and one argument list
 * through up to three steps: an optional title LIKE, buildFilteredSelection (holiday calendars,
 * cached once in a static list) and appendAccountExclusion (accounts marked hidden in the JSON
 * that MainAppData stores). Each step appends its "?" placeholders and their values in the same
 * order, so the arguments stay aligned with the placeholders. The write methods turn
 * CountdownRecord date fields (months counted from 0) into epoch millis, in UTC for all-day events
 * or in the record's own zone otherwise, and store either DTEND for single events or DURATION for
 * recurring ones. Many methods catch exceptions, log them through Timber, and return null, 0 or
 * false instead of throwing.
 */
package com.dorsalia.events.planner.calendar.db;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.util.EmailUtils;
import com.dorsalia.events.planner.calendar.util.TimeZoneUtils;
import com.dorsalia.events.planner.calendar.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Stateless apart from the Gson instance and the static holiday-id cache, which every instance
 * shares; returned cursors belong to the caller, who must close them.
 */
public class DatabaseHelper {
    // Lazily loaded ids of holiday / public calendars
    public static volatile List holidayCalendarIds = null;
    /**
     * Turns single elements of the stored calendar-account JSON array into CalendarAccount
     * objects, in getDefaultCalendarAccount and appendAccountExclusion.
     */
    public final Gson gson = new Gson();

    /**
     * Collects one AttendeeData per attendee row whose event_id matches, passing the eventId as a
     * bound argument rather than concatenating it into the SQL. Any exception is logged and the
     * list built so far is returned, so callers get an empty list (never null) when the query
     * fails or finds nothing.
     */
    public static List getAttendees(Context context, long eventId) {
        ArrayList<AttendeeData> attendees = new ArrayList<>();
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(CalendarContract.Attendees.CONTENT_URI,
                new String[]{
                        CalendarContract.Attendees._ID,
                        CalendarContract.Attendees.EVENT_ID,
                        CalendarContract.Attendees.ATTENDEE_NAME,
                        CalendarContract.Attendees.ATTENDEE_EMAIL,
                        CalendarContract.Attendees.ATTENDEE_STATUS,
                        CalendarContract.Attendees.ATTENDEE_RELATIONSHIP
                }, "event_id = ?", new String[]{String.valueOf(eventId)}, null);

            if (cursor != null) {
                // Column indexes are looked up once before the loop because the projection is
                // fixed; every row then reads by index.
                final int idID = cursor.getColumnIndex(CalendarContract.Attendees._ID);
                final int eventIDID = cursor.getColumnIndex(CalendarContract.Attendees.EVENT_ID);
                final int attendeeNameID = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME);
                final int attendeeEmailID = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL);
                final int attendeeStatusID = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_STATUS);
                final int attendeeRelationshipID = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP);
                // The inner try exists only so the finally closes the cursor even when reading a
                // row throws; the outer catch then logs that exception.
                try {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idID);
                        long eventId2 = cursor.getLong(eventIDID);
                        String attendeeName = cursor.getString(attendeeNameID);
                        String attendeeEmail = cursor.getString(attendeeEmailID);
                        int attendeeStatus = cursor.getInt(attendeeStatusID);
                        int attendeeRelationship = cursor.getInt(attendeeRelationshipID);
                        attendees.add(new AttendeeData(id, eventId2, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return attendees;
    }

    /**
     * Appends to the caller's list the _ID of every calendar whose NAME contains "Holiday" or
     * "Public" anywhere, since both patterns carry a wildcard on each side. SQLite LIKE ignores
     * ASCII case, so "public holidays" also matches. On failure the error is logged and the list
     * keeps whatever ids were added before it.
     */
    public static void loadHolidayCalendarIds(List ids) {
        try {
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Cursor cursor = cr.query(
                CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME},
                "name LIKE ? OR name LIKE ?",
                new String[]{"%Holiday%", "%Public%"},
                null
            );
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Column 0 is _ID because it is listed first in the projection above.
                        ids.add(Long.valueOf(cursor.getLong(0)));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Double-checked locking: the unsynchronized null test is the fast path, and the second test
     * inside the lock stops two threads from both querying. The list is filled in a local variable
     * and published only when complete, so the volatile read never sees a half-built list. A
     * failed or empty load is still cached as an empty list and is not retried by this method.
     */
    public static List getHolidayCalendarIds() {
        if (holidayCalendarIds == null) {
            synchronized (DatabaseHelper.class) {
                if (holidayCalendarIds == null) {
                    List ids = new ArrayList();
                    loadHolidayCalendarIds(ids);
                    holidayCalendarIds = ids;
                }
            }
        }
        return holidayCalendarIds;
    }

    /**
     * Adds "calendar_id NOT IN (?,?,…)" with one placeholder per id and appends each id as a
     * string to selectionArgs. For ids [4, 7] it adds "4" and "7" and returns "calendar_id NOT IN
     * (?,?)", joined to any existing selection with AND. Because the values go at the end of the
     * list, this must run after every placeholder already in the selection has had its value
     * added. A null or empty id list returns the selection untouched and adds no arguments.
     */
    public final String appendCalendarIdExclusion(String selection, List selectionArgs, List calendarIds) {
        if (calendarIds != null && !calendarIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(CalendarContract.Instances.CALENDAR_ID).append(" NOT IN (");
            for (int i = 0; i < calendarIds.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
                selectionArgs.add(String.valueOf(calendarIds.get(i)));
            }
            sb.append(")");
            String exclusion = sb.toString();
            // A null selection means there is no earlier condition, so the exclusion stands alone
            // instead of producing a leading " AND ".
            return selection == null ? exclusion : selection + " AND " + exclusion;
        }
        return selection;
    }

    /**
     * Inserts one attendee row from the record's fields; the returned URI is ignored and provider
     * exceptions reach the caller.
     */
    public void addAttendee(Context context, AttendeeData attendee) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Attendees.EVENT_ID, Long.valueOf(attendee.getEventId()));
        values.put(CalendarContract.Attendees.ATTENDEE_NAME, attendee.getName());
        values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, attendee.getEmail());
        values.put(CalendarContract.Attendees.ATTENDEE_STATUS, Integer.valueOf(attendee.getStatus()));
        values.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, Integer.valueOf(attendee.getRelationship()));
        cr.insert(CalendarContract.Attendees.CONTENT_URI, values);
    }

    /**
     * Stores data under the "CALENDEX" extended property of one event, updating the row if it
     * exists and inserting otherwise. The provider accepts extended-property writes only from a
     * sync adapter, so the URI carries caller_is_syncadapter plus the account name and type, and
     * both the lookup and the write go through it. Exceptions are not caught here.
     */
    public void saveExtendedProperty(CalendarAccount account, long eventId, String data) {
        ContentResolver cr = CdwApp.getInstance().getContentResolver();
        Uri extPropUri = CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", account.name)
                .appendQueryParameter("account_type", account.accountType)
                .build();

        Cursor cursor = cr.query(extPropUri,
                new String[] {
                        CalendarContract.ExtendedProperties._ID,
                        CalendarContract.ExtendedProperties.EVENT_ID,
                        CalendarContract.ExtendedProperties.NAME,
                        CalendarContract.ExtendedProperties.VALUE
                },
                "event_id = ? AND name = ?", new String[] {String.valueOf(eventId), "CALENDEX"}, null);

        // Only the first matching row is updated; any further rows with the same event and name
        // are left as they are.
        if (cursor != null && cursor.moveToFirst()) {
            long extPropId = cursor.getLong(cursor.getColumnIndex(CalendarContract.ExtendedProperties._ID));
            cursor.close();

            // The update URI is built from extPropUri, so it keeps the sync-adapter query
            // parameters the provider requires for this write.
            Uri updateUri = ContentUris.withAppendedId(extPropUri, extPropId);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.ExtendedProperties.VALUE, data);

            int updatedEvents = cr.update(updateUri, values, null, null);

            if (updatedEvents > 0) {
                Timber.d("Extended property updated successfully");
            } else {
                Timber.e("Failed to update extended property.");
            }
            // Returning here keeps the update path from falling through to the insert below.
            return;
        }

        if (cursor != null) {
            cursor.close();
        }

        // Reached when no row exists, or when the query returned a null cursor.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.ExtendedProperties.EVENT_ID, eventId);
        values.put(CalendarContract.ExtendedProperties.NAME, "CALENDEX");
        values.put(CalendarContract.ExtendedProperties.VALUE, data);

        Uri uri = cr.insert(extPropUri, values);
        if (uri != null) {
            Timber.d("Extended property saved successfully");
        } else {
            Timber.e("Failed to save extended property.");
        }
    }

    /**
     * Rewrites an existing event row from the record and returns true only when the provider
     * reports at least one changed row. It returns false when no row matched or when anything
     * threw, with the exception logged at debug level.
     */
    public boolean updateCountdown(CountdownRecord countdown) {
        try {
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            long startMillis, endMillis;
            String tz;

            ZoneId zone;
            // All-day events are stored at UTC midnights, as the calendar provider expects for
            // all-day rows, so the record's own time zone is ignored here. Month fields are
            // 0-based, hence the + 1 for ZonedDateTime.
            if (countdown.allDay) {
                tz = "UTC";
                zone = TimeZoneUtils.parseZoneId(tz);
                startMillis = ZonedDateTime.of(countdown.year, countdown.month + 1, countdown.day, 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                long eventTime = ZonedDateTime.of(countdown.endYear, countdown.endMonth + 1, countdown.endDay, 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                long diff = eventTime - startMillis;
                // Whole days between the start and end dates; a negative span (end before start)
                // is clamped to 0. The stored end is the exclusive midnight after the last day: a
                // start day D and end day D+2 give diff 2 and an end of start + 3 days, while
                // equal dates give exactly one day.
                diff /= 86400000L;
                if (diff < 0) {
                    diff = 0;
                }
                endMillis = startMillis + (diff + 1) * 86400000L;
            } else {
                // Timed events are interpreted in the record's own zone, and that zone id is also
                // what gets stored in EVENT_TIMEZONE below.
                tz = countdown.timeZone;
                zone = TimeZoneUtils.parseZoneId(tz);
                startMillis = ZonedDateTime.of(countdown.year, countdown.month + 1, countdown.day, countdown.hour, countdown.minute, 0, 0, zone).toInstant().toEpochMilli();
                endMillis = ZonedDateTime.of(countdown.endYear, countdown.endMonth + 1, countdown.endDay, countdown.endHour, countdown.endMinute, 0, 0, zone).toInstant().toEpochMilli();
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, countdown.title);
            values.put(CalendarContract.Events.DESCRIPTION, countdown.description);
            values.put(CalendarContract.Events.DTSTART, Long.valueOf(startMillis));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz);
            values.put(CalendarContract.Events.HAS_ALARM, countdown.notify ? 1 : 0);

            // The provider wants recurring events described by DTSTART plus DURATION with DTEND
            // left null, so this branch writes the recurrence columns and a DURATION, and the else
            // branch does the opposite.
            if (!TextUtils.isEmpty(countdown.recurrenceRule)) {
                values.put(CalendarContract.Events.RRULE, countdown.recurrenceRule);
                values.put(CalendarContract.Events.RDATE, countdown.recurrenceDate);
                values.put(CalendarContract.Events.EXRULE, countdown.exceptionRule);
                values.put(CalendarContract.Events.EXDATE, countdown.exceptionDate);

                if (countdown.allDay) {
                    // For all-day recurrences the length is counted from the date of
                    // countdown.beginMillis in UTC to the end date. DTSTART was already put above,
                    // so reassigning startMillis here only feeds the duration. A begin date D and
                    // end date D+1 give diff 1 and "P2D"; a negative diff is clamped, so the
                    // shortest value is "P1D".
                    LocalDateTime beginDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(countdown.beginMillis), zone);
                    startMillis = ZonedDateTime.of(beginDateTime.getYear(), beginDateTime.getMonthValue(),
                            beginDateTime.getDayOfMonth(), 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                    long eventTime = ZonedDateTime.of(countdown.endYear, countdown.endMonth + 1, countdown.endDay, 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                    long diff = eventTime - startMillis;
                    diff /= 86400000L;
                    if (diff < 0) {
                        diff = 0;
                    }
                    values.put(CalendarContract.Events.DURATION, "P" + (diff + 1) + "D");
                } else {
                    // For timed recurrences the length is given in seconds, from
                    // countdown.beginMillis to endMillis: a begin at 10:00 and an end at 11:30 on
                    // the same day give 5,400,000 ms and "PT5400S".
                    values.put(CalendarContract.Events.DURATION, "PT" + (endMillis - countdown.beginMillis) / 1000L + "S");
                }

                // DTEND must be null when DURATION is set, otherwise the provider rejects or
                // mis-expands the recurring row.
                values.putNull(CalendarContract.Events.DTEND);
            } else {
                // Clearing every recurrence column and DURATION turns a previously recurring event
                // back into a single one that ends at DTEND.
                values.putNull(CalendarContract.Events.RRULE);
                values.putNull(CalendarContract.Events.RDATE);
                values.putNull(CalendarContract.Events.EXRULE);
                values.putNull(CalendarContract.Events.EXDATE);
                values.put(CalendarContract.Events.DTEND, Long.valueOf(endMillis));
                values.putNull(CalendarContract.Events.DURATION);
            }

            // Always flagged as having extended properties, matching the "CALENDAR"-independent
            // CALENDEX data saved by saveExtendedProperty.
            values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, 1);
            values.put(CalendarContract.Events.ALL_DAY, countdown.allDay ? 1 : 0);
            values.put(CalendarContract.Events.LAST_DATE, countdown.lastDate);
            // The update targets exactly one event, addressed by appending the record's eventId to
            // the events URI; no selection is needed.
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, countdown.eventId);

            int updatedEvents = cr.update(eventUri, values, null, null);

            if (updatedEvents > 0) {
                Timber.d("Event updated successfully. Rows affected: %d", updatedEvents);
                return true;
            } else {
                Timber.d("Event update failed.");
            }
        } catch (Throwable ex) {
            Timber.tag("DatabaseHelper").d(ex, "update");
        }

        return false;
    }

    /**
     * Changes only the offset of an existing reminder row, addressed by record.rowId. The offset
     * is minutes + hours·60 + days·1440, so 1 day, 2 hours and 30 minutes give 30 + 120 + 1440 =
     * 1590. Provider exceptions are not caught here.
     */
    public void updateReminder(NotificationRecord record) {
        ContentResolver cr = CdwApp.getInstance().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.MINUTES, record.minutes + record.hours * 60 + record.days * 24 * 60);

        Uri uri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, record.rowId);
        int updatedReminders = cr.update(uri, values, null, null);

        if (updatedReminders > 0) {
            Timber.tag("CalendarReminder").d("Reminder updated successfully. Rows affected: %d", updatedReminders);
        } else {
            Timber.tag("CalendarReminder").d("Failed to update reminder.");
        }
    }

    /**
     * Inserts a new event in the given calendar and returns its row id, parsed from the last
     * segment of the returned URI. It returns 0 when the insert yields no URI or anything throws,
     * so callers treat 0 as failure. The start and end times are derived exactly as in
     * updateCountdown.
     */
    public long addCountdown(CountdownRecord countdown, long calendarId) {
        try {
            ContentResolver contentResolver = CdwApp.getInstance().getContentResolver();
            long startMillis, endMillis;
            String tz;

            ZoneId zone;
            if (countdown.allDay) {
                tz = "UTC";
                zone = TimeZoneUtils.parseZoneId(tz);
                startMillis = ZonedDateTime.of(countdown.year, countdown.month + 1, countdown.day, 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                long eventTime = ZonedDateTime.of(countdown.endYear, countdown.endMonth + 1, countdown.endDay, 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                long diff = eventTime - startMillis;
                diff /= 86400000L;
                if (diff < 0) {
                    diff = 0;
                }
                endMillis = startMillis + (diff + 1) * 86400000L;
            } else {
                tz = countdown.timeZone;
                zone = TimeZoneUtils.parseZoneId(tz);
                startMillis = ZonedDateTime.of(countdown.year, countdown.month + 1, countdown.day, countdown.hour, countdown.minute, 0, 0, zone).toInstant().toEpochMilli();
                endMillis = ZonedDateTime.of(countdown.endYear, countdown.endMonth + 1, countdown.endDay, countdown.endHour, countdown.endMinute, 0, 0, zone).toInstant().toEpochMilli();
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, Long.valueOf(calendarId));
            values.put(CalendarContract.Events.TITLE, countdown.title);
            values.put(CalendarContract.Events.DESCRIPTION, countdown.description);
            values.put(CalendarContract.Events.DTSTART, Long.valueOf(startMillis));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz);
            values.put(CalendarContract.Events.HAS_ALARM, countdown.notify ? 1 : 0);

            if (!TextUtils.isEmpty(countdown.recurrenceRule)) {
                values.put(CalendarContract.Events.RRULE, countdown.recurrenceRule);
                values.put(CalendarContract.Events.RDATE, countdown.recurrenceDate);
                values.put(CalendarContract.Events.EXRULE, countdown.exceptionRule);
                values.put(CalendarContract.Events.EXDATE, countdown.exceptionDate);
                if (countdown.allDay) {
                    // Here endMillis is start + (diff + 1) days, so the duration equals the number
                    // of calendar days covered: a start day D and end day D+2 give "P3D".
                    values.put(CalendarContract.Events.DURATION, "P" + (endMillis - startMillis) / 86400000L + "D");
                } else {
                    // The timed duration counts seconds between the computed start and end, so a
                    // 45-minute event gives "PT2700S".
                    values.put(CalendarContract.Events.DURATION, "PT" + (endMillis - startMillis) / 1000L + "S");
                }
        } else {
            // A single event gets a concrete DTEND and no recurrence columns.
            values.putNull(CalendarContract.Events.RRULE);
            values.putNull(CalendarContract.Events.RDATE);
            values.putNull(CalendarContract.Events.EXRULE);
            values.putNull(CalendarContract.Events.EXDATE);
            values.put(CalendarContract.Events.DTEND, Long.valueOf(endMillis));
        }

            values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, 1);
            values.put(CalendarContract.Events.ALL_DAY, countdown.allDay ? 1 : 0);

            // The provider needs CALENDAR_ID, DTSTART, EVENT_TIMEZONE and either DTEND or
            // DURATION, all of which are set above before this insert.
            Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri != null) {
                Timber.d("Event created with URI: %s", uri.toString());
                return Long.parseLong(uri.getLastPathSegment());
            }
            Timber.d("Failed to add new Event");
        } catch (Exception e) {
            Timber.tag("DatabaseHelper").d(e, "addCountdown");
        }
        return 0;
    }

    /**
     * Inserts a standalone, non-recurring event row linked to a recurring series through
     * ORIGINAL_ID and ORIGINAL_INSTANCE_TIME. Its title, description, alarm flag and start and end
     * come from parentEvent, computed as in addCountdown. The link comes from the exception
     * record: its eventId and the start of its date fields in its own zone. It returns the new row
     * id, or 0 on failure.
     */
    public long insertRecurringException(CountdownRecord parentEvent, long calendarId, CountdownRecord exception) {
        try {
            ContentResolver contentResolver = CdwApp.getInstance().getContentResolver();
            long startMillis, endMillis;
            String tz;

            ZoneId zone;
            if (parentEvent.allDay) {
                tz = "UTC";
                zone = TimeZoneUtils.parseZoneId(tz);
                startMillis = ZonedDateTime.of(parentEvent.year, parentEvent.month + 1, parentEvent.day, 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                long eventTime = ZonedDateTime.of(parentEvent.endYear, parentEvent.endMonth + 1, parentEvent.endDay, 0, 0, 0, 0, zone).toInstant().toEpochMilli();
                long diff = eventTime - startMillis;
                diff /= 86400000L;
                if (diff < 0) {
                    diff = 0;
                }
                endMillis = startMillis + (diff + 1) * 86400000L;
            } else {
                tz = parentEvent.timeZone;
                zone = TimeZoneUtils.parseZoneId(tz);
                startMillis = ZonedDateTime.of(parentEvent.year, parentEvent.month + 1, parentEvent.day, parentEvent.hour, parentEvent.minute, 0, 0, zone).toInstant().toEpochMilli();
                endMillis = ZonedDateTime.of(parentEvent.endYear, parentEvent.endMonth + 1, parentEvent.endDay, parentEvent.endHour, parentEvent.endMinute, 0, 0, zone).toInstant().toEpochMilli();
            }

            ContentValues values = new ContentValues();
            // The instance time is computed in the exception record's zone, which can differ from
            // the UTC used for the parent's all-day start and end.
            long exceptionTime = ZonedDateTime.of(exception.year, exception.month + 1, exception.day, exception.hour, exception.minute, 0, 0, TimeZoneUtils.parseZoneId(exception.timeZone)).toInstant().toEpochMilli();
            values.put(CalendarContract.Events.ORIGINAL_ID, exception.eventId);
            values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, exceptionTime);
            values.put(CalendarContract.Events.CALENDAR_ID, Long.valueOf(calendarId));
            values.put(CalendarContract.Events.TITLE, parentEvent.title);
            values.put(CalendarContract.Events.DESCRIPTION, parentEvent.description);
            values.put(CalendarContract.Events.DTSTART, Long.valueOf(startMillis));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz);
            values.put(CalendarContract.Events.HAS_ALARM, parentEvent.notify ? 1 : 0);
            // The exception row carries no recurrence columns, so it is a single event with a
            // DTEND.
            values.putNull(CalendarContract.Events.RRULE);
            values.putNull(CalendarContract.Events.RDATE);
            values.putNull(CalendarContract.Events.EXRULE);
            values.putNull(CalendarContract.Events.EXDATE);
            values.put(CalendarContract.Events.DTEND, Long.valueOf(endMillis));
            values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, 1);
            values.put(CalendarContract.Events.ALL_DAY, parentEvent.allDay ? 1 : 0);

            Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri != null) {
                Timber.d("Event created with URI: %s", uri.toString());
                return Long.parseLong(uri.getLastPathSegment());
            }
            Timber.d("Failed to add new Event");
        } catch (Exception e) {
            Timber.tag("DatabaseHelper").d(e, "addCountdown");
        }
        return 0;
    }

    /**
     * Adds a pop-up alert (METHOD_ALERT) reminder to an event, with the offset built in minutes
     * from days, hours and minutes as in updateReminder. It returns the reminder row id from the
     * insert URI, or 0 when the insert fails or throws.
     */
    public long addReminder(NotificationRecord record, long eventId) {
        try {
            int minutes = record.minutes + record.hours * 60 + record.days * 24 * 60;

            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, Long.valueOf(eventId));
            values.put(CalendarContract.Reminders.MINUTES, Integer.valueOf(minutes));
            values.put(CalendarContract.Reminders.METHOD, Integer.valueOf(CalendarContract.Reminders.METHOD_ALERT));
            Uri uri = cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
            if (uri != null) {
                Timber.tag("CalendarReminder").d("%s", uri.toString());
                return Long.parseLong(uri.getLastPathSegment());
            }
            Timber.tag("CalendarReminder").d("Failed to add reminder.");
        } catch (Throwable ex) {
            Timber.e(ex);
        }
        return 0;
    }

    /**
     * Cancels a single occurrence of a recurring event by inserting a row with STATUS_CANCELED
     * through CONTENT_EXCEPTION_URI/<eventId>. The provider matches the occurrence by
     * ORIGINAL_INSTANCE_TIME, which is set to the same start instant as DTSTART, computed from the
     * record's date fields in its own zone. It returns the new exception row id, or 0 on failure.
     */
    public long insertEventException(CountdownRecord countdown) {
        try {
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            ZonedDateTime zdt = ZonedDateTime.of(countdown.year, countdown.month + 1, countdown.day, countdown.hour, countdown.minute, 0, 0, TimeZoneUtils.parseZoneId(countdown.timeZone));
            long startMillis = zdt.toInstant().toEpochMilli();

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, countdown.title);
            values.put(CalendarContract.Events.DTSTART, Long.valueOf(startMillis));
            values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, Long.valueOf(startMillis));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, countdown.timeZone);
            values.put(CalendarContract.Events.HAS_ALARM, 0);
            values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
            // The exception URI carries the parent event id as a path segment, so no ORIGINAL_ID
            // column is needed in the values.
            Uri exceptionUri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_EXCEPTION_URI, String.valueOf(countdown.eventId));

            Uri uri = cr.insert(exceptionUri, values);
            if (uri != null) {
                Timber.d("Exception created with URI: %s", uri.toString());
                return Long.parseLong(uri.getLastPathSegment());
            }
            Timber.d("Failed to add new exception");
        } catch (Exception e) {
            Timber.e(e);
        }
        return 0;
    }

    /**
     * Deletes one attendee row by id; the deleted-row count is ignored and exceptions propagate.
     */
    public void deleteAttendee(Context context, long attendeeId) {
        ContentResolver cr = context.getContentResolver();
        Uri attendeesUri = CalendarContract.Attendees.CONTENT_URI;
        Uri attendeeUri = Uri.withAppendedPath(attendeesUri, String.valueOf(attendeeId));

        cr.delete(attendeeUri, null, null);
    }

    /**
     * Deletes each reminder in the list by its rowId. Records with rowId 0 are skipped, since only
     * rows read back from the provider carry an id. A row that deletes nothing is only logged, but
     * an exception stops the loop, so later reminders in the list stay undeleted.
     */
    public void deleteReminders(ArrayList reminders) {
        try {
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Iterator iterator = reminders.iterator();

            while (iterator.hasNext()) {
                // The list is raw, so every element is cast; a non-NotificationRecord element
                // throws and ends the loop through the catch.
                NotificationRecord record = (NotificationRecord) iterator.next();

                if (record.rowId != 0) {
                    Uri reminderUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, record.rowId);
                    int rows = cr.delete(reminderUri, null, null);

                    if (rows == 0) {
                        Timber.tag("CalendarReminder").d("Failed to delete reminder.");
                    }
                }
            }

        } catch (Throwable ex) {
            Timber.e(ex);
        }
    }

    /**
     * Returns the values of the extended properties for one event whose names end with
     * nameFragment. The lookup goes through the default account's sync-adapter URI, so
     * getDefaultCalendarAccount runs a calendars query on every call. Every row is stored under
     * the same eventId key, so when several names match, the value from the last row wins.
     * Exceptions are not caught.
     */
    public LongSparseArray getExtendedPropertiesForEvent(String nameFragment, long eventId) {
        LongSparseArray extendedProperties = new LongSparseArray(1);
        CalendarAccount account = getDefaultCalendarAccount();
        Uri extPropUri = CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()
            .appendQueryParameter("caller_is_syncadapter", "true")
            .appendQueryParameter("account_name", account.name)
            .appendQueryParameter("account_type", account.accountType)
            .build();
        String[] args = new String[2];
        // Char plus String concatenates to a String. The wildcard is only at the front, so this is
        // a suffix match: "data" matches "customdata" but not "dataX".
        args[0] = '%' + nameFragment;
        args[1] = String.valueOf(eventId);

        Cursor cursor = CdwApp.getInstance().getContentResolver().query(extPropUri, null,
                "name LIKE ? AND event_id = ? ", args, null);
        if (cursor != null) {
            int valueId = cursor.getColumnIndex(CalendarContract.ExtendedProperties.VALUE);
            int nameId = cursor.getColumnIndex(CalendarContract.ExtendedProperties.NAME);
            while (cursor.moveToNext()) {
                String value = cursor.getString(valueId);
                String name = cursor.getString(nameId);
                Timber.d("Extended properties: %d %s %s", eventId, value, name);
                extendedProperties.put(eventId, value);
            }
            cursor.close();
        }
        return extendedProperties;
    }

    /**
     * The one event's property value (see getExtendedPropertiesForEvent) as a map keyed by the
     * event id; empty when the event has no such property.
     */
    public java.util.Map<Integer, String> getCustomDataMap(String nameFragment, int eventId) {
        java.util.Map<Integer, String> map = new java.util.HashMap<>();
        // The int id widens to long for the LongSparseArray lookup; get returns null when nothing
        // matched, which leaves the map empty.
        String value = (String) getExtendedPropertiesForEvent(nameFragment, eventId).get(eventId);
        if (value != null) {
            map.put(eventId, value);
        }
        return map;
    }

    /**
     * Maps each event id to the value of an extended property whose name ends with nameFragment,
     * across all events visible through the default account's sync-adapter URI. When one event has
     * several matching names, the row read last replaces the earlier ones. Exceptions are not
     * caught.
     */
    public LongSparseArray getExtendedPropertiesByName(String nameFragment) {
        LongSparseArray extendedPropertiesByName = new LongSparseArray(1);
        CalendarAccount account = getDefaultCalendarAccount();
        Uri extPropUri = CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()
            .appendQueryParameter("caller_is_syncadapter", "true")
            .appendQueryParameter("account_name", account.name)
            .appendQueryParameter("account_type", account.accountType)
            .build();
        Cursor cursor = CdwApp.getInstance().getContentResolver().query(extPropUri, null,
                "name LIKE ?", new String[]{'%' + nameFragment}, null);
        if (cursor != null) {
            int eventId = cursor.getColumnIndex(CalendarContract.ExtendedProperties.EVENT_ID);
            int valueId = cursor.getColumnIndex(CalendarContract.ExtendedProperties.VALUE);
            int nameId = cursor.getColumnIndex(CalendarContract.ExtendedProperties.NAME);
            while (cursor.moveToNext()) {
                long eventIdLong = cursor.getLong(eventId);
                String value = cursor.getString(valueId);
                String name = cursor.getString(nameId);
                Timber.d("Extended properties: %d %s %s", eventIdLong, value, name);
                extendedPropertiesByName.put(eventIdLong, value);
            }
            cursor.close();
        }
        return extendedPropertiesByName;
    }

    /**
     * Returns the calendars whose display name is a valid email address equal, ignoring case, to
     * the owner account, which is how account-owned calendars are told apart from subscribed ones.
     * It returns null, after recording an exception report, only when both the read and the write
     * calendar permissions are missing. Each result carries id, name = owner account and syncFlags
     * = the IS_PRIMARY value.
     */
    public List getOwnedCalendars() {
        if (!Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.READ_CALENDAR) &&
            !Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.WRITE_CALENDAR)) {
            Crashlytics.recordException(new RuntimeException("Calendar permissions NOT granted"));
            return null;
        }

        ArrayList<CalendarAccount> result = new ArrayList<>();
        Cursor cursor = CdwApp.getInstance().getContentResolver()
            .query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String calendarDisplayName = cursor.getString(
                        cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                String ownerAccount = cursor.getString(
                        cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));

                if (calendarDisplayName != null && EmailUtils.isValidEmail(calendarDisplayName)) {
                    if (calendarDisplayName.equalsIgnoreCase(ownerAccount)) {
                        long calendarId = cursor.getLong(
                                cursor.getColumnIndex(CalendarContract.Calendars._ID));
                        int isPrimaryIndex = cursor.getColumnIndex(CalendarContract.Calendars.IS_PRIMARY);
                        // getColumnIndex returns -1 when the provider does not expose IS_PRIMARY,
                        // and such calendars are then treated as not primary (0).
                        int isPrimary = isPrimaryIndex != -1 ? cursor.getInt(isPrimaryIndex) : 0;
                        CalendarAccount calendar = new CalendarAccount();
                        calendar.id = calendarId;
                        calendar.name = ownerAccount;
                        calendar.syncFlags = isPrimary;
                        Timber.d("calendarId: %d, accountName: %s, isPrimary: %d",
                                calendarId, ownerAccount, isPrimary);
                        result.add(calendar);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns a cursor over events with HAS_ALARM = 1, optionally without holiday calendars. It
     * returns null when both calendar permissions are missing or the query throws. The caller must
     * close the cursor.
     */
    public Cursor getEventNotificationCursor(boolean includeHolidays) {
        try {
            if (!Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.READ_CALENDAR) &&
                !Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.WRITE_CALENDAR)) {
                return null;
            }

            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri uri = CalendarContract.Events.CONTENT_URI;

            List selectionArgs = new ArrayList();
            // The "1" for the HAS_ALARM placeholder is added first because buildFilteredSelection
            // appends its calendar ids after it; the order of the values must follow the order of
            // the placeholders.
            selectionArgs.add("1");

            String selection;
            if (includeHolidays) {
                selection = CalendarContract.Events.HAS_ALARM + " = ?";
            } else {
                selection = buildFilteredSelection(
                        CalendarContract.Events.HAS_ALARM + " = ?",
                        selectionArgs);
            }

            return cr.query(uri, null, selection, (String[]) selectionArgs.toArray(new String[0]), null);
        } catch (Throwable ex) {
            Timber.tag("DatabaseHelper").d(ex, "getCalendarEventNotificationCursor");
        }

        return null;
    }

    /**
     * Counts event instances from 365 days before now to 365 days after now, with holiday
     * calendars excluded unless the user shows them and hidden accounts excluded. It returns 0
     * when the query fails or returns no row. The cursor is closed in the finally.
     */
    public int getEventCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            long currentTime = System.currentTimeMillis();
            // The provider allows an aggregate expression in the projection, so one row with a
            // "count" column comes back instead of every instance.
            String[] projection = {"COUNT(*) AS " + "count"};
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // 31,536,000,000 ms is 365 × 86,400,000, that is 365 days, so the window spans 730
            // days centered on now.
            ContentUris.appendId(builder, currentTime - 31536000000L);
            ContentUris.appendId(builder, currentTime + 31536000000L);
            Uri uri = builder.build();

            List selectionArgs = new ArrayList();
            String selection = null;

            if (!MainAppData.getInstance().isShowHolidays()) {
                selection = buildFilteredSelection(selection, selectionArgs);
            }

            selection = appendAccountExclusion(selection, selectionArgs);

            String[] selectionArgsArray = null;
            // When no filter added a placeholder the arguments are passed as null rather than as
            // an empty array.
            if (!selectionArgs.isEmpty()) {
                selectionArgsArray = (String[]) selectionArgs.toArray(new String[0]);
            }

            cursor = cr.query(uri, projection, selection, selectionArgsArray, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Throwable ex) {
            Timber.e(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Timber.tag("CalendarEventCount").d("Total number of events: %d", count);
        return count;
    }

    /**
     * Returns a cursor over the single event row with this _id, or null if the query throws; the
     * caller must close it.
     */
    public Cursor getCountdownCursor(int id) {
        try {
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri uri = CalendarContract.Events.CONTENT_URI;
            String[] whereArgs = new String[]{String.valueOf(id)};

            return cr.query(uri, null, "_id = ?", whereArgs, null);
        } catch (Exception ex) {
            Timber.tag("DatabaseHelper").d(ex, "getCountdownCursor");
        }
        return null;
        }

    /**
     * Returns the instances overlapping one local day in the device's default zone, from midnight
     * to 23:59:59, with an optional title search. The month is 0-based, hence month + 1. The
     * selection is assembled in a fixed order: the title placeholder, then holiday calendar ids,
     * then hidden-account ids, so that the argument list lines up with the placeholders.
     */
    public Cursor getDayEventsCursor(int year, int month, int day, String searchQuery) {
        try {
            ZonedDateTime dateTime = LocalDateTime.of(year, month + 1, day, 0, 0).atZone(ZoneId.systemDefault());
            // Moving to 23:59:59 on the same ZonedDateTime keeps the same local date even on a day
            // with a daylight-saving shift; only the final second of the day falls outside the
            // window.
            ZonedDateTime endTime = dateTime.withHour(23).withMinute(59).withSecond(59);
            long startTime = dateTime.toInstant().toEpochMilli();
            long endTimeMillis = endTime.toInstant().toEpochMilli();

            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTimeMillis);
            Uri uri = builder.build();

            List selectionArgs = new ArrayList();
            String selection = null;

            if (!TextUtils.isEmpty(searchQuery)) {
                selection = CalendarContract.Events.TITLE + " LIKE ?";
                // The search text is wrapped in wildcards, so it matches anywhere in the title;
                // characters such as % or _ typed by the user act as wildcards too.
                selectionArgs.add("%" + searchQuery + "%");
            }

            if (!MainAppData.getInstance().isShowHolidays()) {
                selection = buildFilteredSelection(selection, selectionArgs);
            }

            selection = appendAccountExclusion(selection, selectionArgs);

            String[] selectionArgsArray = null;
            if (!selectionArgs.isEmpty()) {
                selectionArgsArray = (String[]) selectionArgs.toArray(new String[0]);
            }

            // The user's preferred sort type is turned into an ORDER BY clause by getSortOrder.
            String sortOrder = getSortOrder(SortingHelper.getDefaultSortOrder());
            return CdwApp.getInstance().getContentResolver().query(uri, null, selection, selectionArgsArray, sortOrder);
        } catch (Throwable ex) {
            Timber.e(ex);
        }

        return null;
    }

    /**
     * Same as getDayEventsCursor, but over a whole local month from the first day at midnight to
     * the last day at 23:59:59, and it returns null with an exception report when both calendar
     * permissions are missing. TemporalAdjusters.lastDayOfMonth gives 28, 29, 30 or 31 as the
     * month requires.
     */
    public Cursor getMonthEventsCursor(int year, int month, String searchQuery) {
        try {
            if (!Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.READ_CALENDAR) &&
                !Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.WRITE_CALENDAR)) {
                Crashlytics.recordException(new RuntimeException("Calendar permissions NOT granted"));
                return null;
            }

            ZonedDateTime startDateTime = LocalDateTime.of(year, month + 1, 1, 0, 0).atZone(ZoneId.systemDefault());
            ZonedDateTime endDateTime = startDateTime.with(TemporalAdjusters.lastDayOfMonth())
                    .withHour(23).withMinute(59).withSecond(59);

            long startTime = startDateTime.toInstant().toEpochMilli();
            long endTime = endDateTime.toInstant().toEpochMilli();

            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTime);
            Uri uri = builder.build();

            List selectionArgs = new ArrayList();
            String selection = null;

            if (!TextUtils.isEmpty(searchQuery)) {
                selection = CalendarContract.Events.TITLE + " LIKE ?";
                selectionArgs.add("%" + searchQuery + "%");
            }

            if (!MainAppData.getInstance().isShowHolidays()) {
                selection = buildFilteredSelection(selection, selectionArgs);
            }

            selection = appendAccountExclusion(selection, selectionArgs);

            String[] selectionArgsArray = null;
            if (!selectionArgs.isEmpty()) {
                selectionArgsArray = (String[]) selectionArgs.toArray(new String[0]);
            }

            String sortOrder = getSortOrder(SortingHelper.getDefaultSortOrder());
            return CdwApp.getInstance().getContentResolver().query(uri, null, selection, selectionArgsArray, sortOrder);
        } catch (Throwable ex) {
            Timber.e(ex);
        }

        return null;
    }

    /**
     * Same filters and sort as the day and month queries, but for any caller-supplied window in
     * epoch millis, and without a permission check; an exception is logged and null is returned.
     */
    public Cursor getEventsCursor(long startTime, long endTime, String searchQuery) {
        try {
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTime);
            Uri uri = builder.build();

            List selectionArgs = new ArrayList();
            String selection = null;

            if (!TextUtils.isEmpty(searchQuery)) {
                selection = CalendarContract.Events.TITLE + " LIKE ?";
                selectionArgs.add("%" + searchQuery + "%");
            }

            if (!MainAppData.getInstance().isShowHolidays()) {
                selection = buildFilteredSelection(selection, selectionArgs);
            }

            selection = appendAccountExclusion(selection, selectionArgs);

            String[] selectionArgsArray = null;
            if (!selectionArgs.isEmpty()) {
                selectionArgsArray = (String[]) selectionArgs.toArray(new String[0]);
            }

            String sortOrder = getSortOrder(SortingHelper.getDefaultSortOrder());
            return CdwApp.getInstance().getContentResolver().query(uri, null, selection, selectionArgsArray, sortOrder);
        } catch (Throwable ex) {
            Timber.e(ex);
        }

        return null;
    }

    /**
     * Picks the instance window from how the requested year compares with the current one. For a
     * past year it runs from that year's start until 365 days from now; for the current year it is
     * now ± 365 days; for a future year it runs from 365 days ago to 23:59:59 on that year's 31
     * December. Results are always sorted by instance begin, regardless of the user's sort
     * setting.
     */
    public Cursor getYearEventsCursor(String searchQuery, int year) {
        try {
            long currentTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            int currentYear = calendar.get(Calendar.YEAR);

            long startTime, endTime;
            if (year < currentYear) {
                // Day 0 is accepted by the lenient Calendar and rolls back to 31 December of the
                // previous year at 00:00. The millisecond field keeps its current value, since set
                // does not touch it.
                calendar.set(year, Calendar.JANUARY, 0, 0, 0, 0);
                startTime = calendar.getTimeInMillis();
                endTime = currentTime + 31536000000L;
            } else if (year == currentYear) {
                startTime = currentTime - 31536000000L;
                endTime = currentTime + 31536000000L;
            } else {
                calendar.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
                endTime = calendar.getTimeInMillis();
                startTime = currentTime - 31536000000L;
            }

            List selectionArgs = new ArrayList();
            String selection = null;

            if (!TextUtils.isEmpty(searchQuery)) {
                selection = CalendarContract.Events.TITLE + " LIKE ?";
                selectionArgs.add("%" + searchQuery + "%");
            }

            if (!MainAppData.getInstance().isShowHolidays()) {
                selection = buildFilteredSelection(selection, selectionArgs);
            }

            selection = appendAccountExclusion(selection, selectionArgs);

            String[] selectionArgsArray = null;
            if (!selectionArgs.isEmpty()) {
                selectionArgsArray = (String[]) selectionArgs.toArray(new String[0]);
            }

            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTime);
            return cr.query(
                    builder.build(),
                    null,
                    selection,
                    selectionArgsArray,
                    CalendarContract.Instances.BEGIN + " ASC");
        } catch (Throwable ex) {
            Timber.e(ex);
        }

        return null;
    }

    /**
     * Despite the name, the window covers 365 days both before and after now, so past instances
     * are included. useCustomSort chooses between the user's sort setting and plain ascending
     * instance begin. It returns null with an exception report when both calendar permissions are
     * missing, or null after logging when the query throws.
     */
    public Cursor getUpcomingEventsCursor(String searchQuery, boolean useCustomSort) {
        try {
            if (!Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.READ_CALENDAR) &&
                !Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.WRITE_CALENDAR)) {
                Crashlytics.recordException(new RuntimeException("Calendar permissions NOT granted"));
                return null;
            }

            long currentTime = System.currentTimeMillis();
            long endTime = currentTime + 31536000000L;
            long startTime = currentTime - 31536000000L;

            List selectionArgs = new ArrayList();
            String selection = null;

            if (!TextUtils.isEmpty(searchQuery)) {
                selection = CalendarContract.Events.TITLE + " LIKE ?";
                selectionArgs.add("%" + searchQuery + "%");
            }

            if (!MainAppData.getInstance().isShowHolidays()) {
                selection = buildFilteredSelection(selection, selectionArgs);
            }

            selection = appendAccountExclusion(selection, selectionArgs);

            String[] selectionArgsArray = null;
            if (!selectionArgs.isEmpty()) {
                selectionArgsArray = (String[]) selectionArgs.toArray(new String[0]);
            }

            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTime);
            Uri uri = builder.build();

            String sortOrder;
            if (useCustomSort) {
                sortOrder = getSortOrder(SortingHelper.getDefaultSortOrder());
            } else {
                sortOrder = CalendarContract.Instances.BEGIN + " ASC";
            }

            return cr.query(uri, null, selection, selectionArgsArray, sortOrder);
        } catch (Throwable ex) {
            Timber.e(ex);
        }
        return null;
    }

    /**
     * Returns the instances from local midnight today up to 365 days later, filtered for holidays
     * and hidden accounts and sorted by the user's sort setting. It has no search parameter. It
     * returns null when both calendar permissions are missing or the query throws.
     */
    public Cursor getTodayEventsCursor() {
        try {
            if (!Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.READ_CALENDAR) &&
                !Utils.hasPermission(CdwApp.getInstance(), Manifest.permission.WRITE_CALENDAR)) {
                Crashlytics.recordException(new RuntimeException("Calendar permissions NOT granted"));
                return null;
            }

            // Calendar.getInstance uses the default zone and the current time; clearing the hour,
            // minute, second and millisecond fields leaves today's local midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startTime = calendar.getTimeInMillis();
            long endTime = startTime + 31536000000L;

            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTime);
            Uri uri = builder.build();

            String sortOrder = getSortOrder(SortingHelper.getDefaultSortOrder());
            List selectionArgs = new ArrayList();
            String selection = null;

            if (!MainAppData.getInstance().isShowHolidays()) {
                selection = buildFilteredSelection(selection, selectionArgs);
            }

            selection = appendAccountExclusion(selection, selectionArgs);

            String[] selectionArgsArray = null;
            if (!selectionArgs.isEmpty()) {
                selectionArgsArray = (String[]) selectionArgs.toArray(new String[0]);
            }

            return cr.query(uri, null, selection, selectionArgsArray, sortOrder);
        } catch (Throwable ex) {
            Timber.e(ex);
        }

        return null;
    }

    /**
     * Maps sort types 0 to 3 to start-ascending, start-descending, title-ascending and
     * title-descending; any other value falls back to start-ascending, so the result is never
     * null.
     */
    public final String getSortOrder(int sortType) {
        switch (sortType) {
            case 0:
                return "dtstart ASC";
            case 1:
                return "dtstart DESC";
            case 2:
                return "title ASC";
            case 3:
                return "title DESC";
            default:
                return "dtstart ASC";
        }
    }

    /**
     * Chooses the calendar to write to. When account JSON is stored, it takes the first visible
     * account with syncFlags 1, or else the first visible one in stored order. Without stored JSON
     * it scans the provider for a primary calendar whose display name is an email address matching
     * the owner account. If account.id is still -1 after that, it requeries and takes the first
     * calendar row, whatever it is. Only id and name are filled in, and JSON parse errors are not
     * caught.
     */
    public CalendarAccount getDefaultCalendarAccount() {
        CalendarAccount account = new CalendarAccount();
        ContentResolver cr = CdwApp.getInstance().getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        // This cursor is opened before the branch and closed after it, even when the stored-JSON
        // branch never reads it.
        Cursor cursor = cr.query(uri, null, null, null, null);
        String calendarAccounts = MainAppData.getInstance().getCalendarAccounts();
        boolean found = false;

        if (calendarAccounts != null) {
            List nonPrimaryAccounts = new ArrayList();
            // The stored string must be a JSON array; anything else makes getAsJsonArray throw out
            // of this method.
            JsonArray accountArray = JsonParser.parseString(calendarAccounts).getAsJsonArray();
            int count = accountArray.size();

            for (int i = 0; i < count; i++) {
                JsonElement element = accountArray.get(i);
                CalendarAccount storedAccount = gson.fromJson(element, CalendarAccount.class);
                // Hidden accounts never qualify. The loop stops at the first visible account with
                // syncFlags 1, so a primary account wins over visible non-primary accounts listed
                // before it.
                if (storedAccount.visible) {
                    if (storedAccount.syncFlags == 1) {
                        account.id = storedAccount.id;
                        account.name = storedAccount.name;
                        Timber.d("Default Calendar ID from shared pref: %d", storedAccount.id);
                        found = true;
                        break;
                    }
                    nonPrimaryAccounts.add(storedAccount);
                }
            }

            // With no primary, the earliest visible account in stored order is used; when every
            // stored account is hidden, neither branch sets anything and the fallback query below
            // decides.
            if (!found && !nonPrimaryAccounts.isEmpty()) {
                CalendarAccount firstNonPrimary = (CalendarAccount) nonPrimaryAccounts.get(0);
                account.id = firstNonPrimary.id;
                account.name = firstNonPrimary.name;
                Timber.d("Non-primary Calendar ID from shared pref: %d", firstNonPrimary.id);
            }
        } else if (cursor != null && cursor.moveToFirst()) {
            do {
                long calendarId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                String displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                String ownerAccount = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                int isPrimaryIndex = cursor.getColumnIndex(CalendarContract.Calendars.IS_PRIMARY);
                int isPrimary = isPrimaryIndex != -1 ? cursor.getInt(isPrimaryIndex) : 0;

                // The cursor path requires all three conditions: a primary flag of 1, an
                // email-shaped display name and a display name equal to the owner account ignoring
                // case.
                if (isPrimary == 1 && displayName != null && EmailUtils.isValidEmail(displayName) && displayName.equalsIgnoreCase(ownerAccount)) {
                    account.id = calendarId;
                    account.name = ownerAccount;
                    Timber.d("Default Calendar ID from cursor: %d", calendarId);
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        if (account.id == -1L) {
            // The fallback uses the first calendar row in provider order, with no check on
            // visibility, primary flag or owner.
            cursor = cr.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int calendarId = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                int ownerAccount = cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT);
                account.id = cursor.getLong(calendarId);
                account.name = cursor.getString(ownerAccount);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return account;
    }

    // Excludes holiday calendars from the selection
    public final String buildFilteredSelection(String selection, List selectionArgs) {
        // Called only to make sure the static cache is loaded; the field is then read directly.
        // When no holiday calendars exist the list is empty and the selection comes back
        // unchanged.
        getHolidayCalendarIds();
        return appendCalendarIdExclusion(selection, selectionArgs, holidayCalendarIds);
    }

    // Excludes calendars marked as not visible when more than one account is stored
    public final String appendAccountExclusion(String existingSelection, List selectionArgs) {
        // The stored value is a JSON array of CalendarAccount objects; when none is stored nothing
        // is excluded.
        String calendarAccounts = MainAppData.getInstance().getCalendarAccounts();

        if (calendarAccounts != null) {
            JsonArray accountArray = JsonParser.parseString(calendarAccounts).getAsJsonArray();
            int count = accountArray.size();

            // With zero or one stored account nothing is excluded, even if that single account is
            // marked hidden.
            if (count <= 1) {
                return existingSelection;
            }

            List hiddenAccountIds = null;

            for (int i = 0; i < count; i++) {
                JsonElement element = accountArray.get(i);
                CalendarAccount account = gson.fromJson(element, CalendarAccount.class);
                // With three stored accounts of ids 2, 5 and 9 where only 5 is hidden, the result
                // gets "calendar_id NOT IN (?)" and the argument "5".
                if (!account.visible) {
                    if (hiddenAccountIds == null) {
                        hiddenAccountIds = new ArrayList();
                    }
                    hiddenAccountIds.add(Long.valueOf(account.id));
                }
            }

            // The list is created only when a hidden account is found, so when every account is
            // visible the selection and its arguments are left as they were.
            if (hiddenAccountIds != null) {
                return appendCalendarIdExclusion(existingSelection, selectionArgs, hiddenAccountIds);
            }
        }

        return existingSelection;
    }

    /**
     * Loads one reminder by its row id and builds a NotificationRecord from the first row using
     * resolved column indexes. It returns null when no row exists or the query throws. The cursor
     * is always closed in the finally.
     */
    public NotificationRecord getNotification(int reminderId) {
        NotificationRecord notification = null;
        Cursor cursor = null;
        try {
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri reminderUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId);
            cursor = cr.query(reminderUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                RemindersTable.Indexes indexes = new RemindersTable.Indexes(cursor);
                notification = new NotificationRecord(cursor, indexes);
            }
        } catch (Exception ex) {
            Timber.tag("DatabaseHelper").d(ex, "getNotification");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return notification;
    }

    /**
     * Returns all reminders of one event ordered by MINUTES ascending, so the offset closest to
     * the event start comes first. It returns null if the query throws; the caller must close the
     * cursor.
     */
    public Cursor getNotificationsCursor(long eventId) {
        try {
            ContentResolver cr = CdwApp.getInstance().getContentResolver();
            Uri uri = CalendarContract.Reminders.CONTENT_URI;
            String[] selectionArgs = {String.valueOf(eventId)};
            String sortOrder = CalendarContract.Reminders.MINUTES + " ASC";

            return cr.query(uri, null, CalendarContract.Reminders.EVENT_ID + " = ?", selectionArgs, sortOrder);
        } catch (Exception ex) {
            Timber.tag("DatabaseHelper").d(ex, "getNotificationsForCountdown");
            return null;
        }
    }
}
