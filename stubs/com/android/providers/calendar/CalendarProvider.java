// Stand-in for Android's calendar provider (authority com.android.calendar), which Robolectric lacks:
// the CalendarContract tables the app reads and writes (Calendars, Events, Instances, Reminders,
// Attendees, ExtendedProperties and the exception URI), kept in SQLite. Instances are computed per
// query from DTSTART/DTEND/DURATION/RRULE/RDATE/EXDATE and the exception rows of each series.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarProvider extends ContentProvider {

    public static final String AUTHORITY = CalendarContract.AUTHORITY;

    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int EXCEPTION_ID = 5;
    private static final int INSTANCES = 6;
    private static final int REMINDERS = 7;
    private static final int REMINDER_ID = 8;
    private static final int ATTENDEES = 9;
    private static final int ATTENDEE_ID = 10;
    private static final int EXTENDED_PROPERTIES = 11;
    private static final int EXTENDED_PROPERTY_ID = 12;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(AUTHORITY, "exception/#", EXCEPTION_ID);
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "reminders/#", REMINDER_ID);
        MATCHER.addURI(AUTHORITY, "attendees", ATTENDEES);
        MATCHER.addURI(AUTHORITY, "attendees/#", ATTENDEE_ID);
        MATCHER.addURI(AUTHORITY, "extendedproperties", EXTENDED_PROPERTIES);
        MATCHER.addURI(AUTHORITY, "extendedproperties/#", EXTENDED_PROPERTY_ID);
    }

    /** Columns of the Events table besides _id, in the order of the CREATE statement. */
    private static final String[] EVENT_COLUMNS = {
            Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION, Events.EVENT_COLOR,
            Events.EVENT_COLOR_KEY, Events.STATUS, Events.SELF_ATTENDEE_STATUS, Events.DTSTART, Events.DTEND,
            Events.DURATION, Events.ALL_DAY, Events.RRULE, Events.RDATE, Events.EXRULE, Events.EXDATE,
            Events.ORIGINAL_ID, Events.ORIGINAL_SYNC_ID, Events.ORIGINAL_INSTANCE_TIME, Events.ORIGINAL_ALL_DAY,
            Events.LAST_DATE, Events.HAS_ALARM, Events.HAS_EXTENDED_PROPERTIES, "uid2445", Events.AVAILABILITY,
            Events.GUESTS_CAN_MODIFY, Events.GUESTS_CAN_INVITE_OTHERS, Events.GUESTS_CAN_SEE_GUESTS,
            Events.IS_ORGANIZER, Events.EVENT_TIMEZONE, Events.EVENT_END_TIMEZONE, Events.ORGANIZER,
            Events.ACCESS_LEVEL, Events._SYNC_ID, Events.DELETED};

    /** Calendar columns that event and instance rows carry as well. */
    private static final String[] CALENDAR_VIEW_COLUMNS = {
            Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.CALENDAR_DISPLAY_NAME, Calendars.CALENDAR_COLOR,
            Calendars.CALENDAR_ACCESS_LEVEL, Calendars.OWNER_ACCOUNT, Calendars.VISIBLE, Calendars.SYNC_EVENTS,
            Calendars.CALENDAR_TIME_ZONE};

    private static final Pattern DURATION = Pattern.compile(
            "([+-])?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    /** Upper bound of occurrences computed for one series in one query. */
    private static final int MAX_OCCURRENCES = 20000;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calendar-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, "
                + "account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER, "
                + "calendar_access_level INTEGER DEFAULT 700, ownerAccount TEXT, visible INTEGER NOT NULL DEFAULT 1, "
                + "sync_events INTEGER NOT NULL DEFAULT 1, isPrimary INTEGER, calendar_timezone TEXT, "
                + "deleted INTEGER NOT NULL DEFAULT 0)");
        StringBuilder events = new StringBuilder("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : EVENT_COLUMNS) {
            events.append(", ").append(column);
            if (column.equals(Events.DELETED) || column.equals(Events.ALL_DAY) || column.equals(Events.HAS_ALARM)
                    || column.equals(Events.HAS_EXTENDED_PROPERTIES) || column.equals(Events.STATUS)
                    || column.equals(Events.AVAILABILITY) || column.equals(Events.SELF_ATTENDEE_STATUS)
                    || column.equals(Events.ACCESS_LEVEL)) {
                events.append(" INTEGER NOT NULL DEFAULT 0");
            } else if (column.equals(Events.GUESTS_CAN_MODIFY)) {
                events.append(" INTEGER NOT NULL DEFAULT 0");
            } else if (column.equals(Events.GUESTS_CAN_INVITE_OTHERS) || column.equals(Events.GUESTS_CAN_SEE_GUESTS)
                    || column.equals(Events.IS_ORGANIZER)) {
                events.append(" INTEGER NOT NULL DEFAULT 1");
            } else if (column.equals(Events.CALENDAR_ID) || column.equals(Events.EVENT_COLOR)
                    || column.equals(Events.DTSTART) || column.equals(Events.DTEND) || column.equals(Events.ORIGINAL_ID)
                    || column.equals(Events.ORIGINAL_INSTANCE_TIME) || column.equals(Events.ORIGINAL_ALL_DAY)
                    || column.equals(Events.LAST_DATE)) {
                events.append(" INTEGER");
            } else {
                events.append(" TEXT");
            }
        }
        db.execSQL(events.append(")").toString());
        db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, "
                + "end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                + "minutes INTEGER, method INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                + "attendeeName TEXT, attendeeEmail TEXT, attendeeStatus INTEGER, attendeeRelationship INTEGER, "
                + "attendeeType INTEGER, attendeeIdentity TEXT, attendeeIdNamespace TEXT)");
        db.execSQL("CREATE TABLE ExtendedProperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                + "name TEXT, value TEXT)");

        StringBuilder calendarColumns = new StringBuilder();
        for (String column : CALENDAR_VIEW_COLUMNS) {
            calendarColumns.append(", Calendars.").append(column).append(" AS ").append(column);
        }
        StringBuilder eventColumns = new StringBuilder();
        for (String column : EVENT_COLUMNS) {
            eventColumns.append(", Events.").append(column).append(" AS ").append(column);
        }
        // A calendar is primary when it says so, or else when its account is its owner.
        db.execSQL("CREATE VIEW view_calendars AS SELECT Calendars._id AS _id, Calendars.name AS name, "
                + "COALESCE(Calendars.isPrimary, Calendars.ownerAccount = Calendars.account_name) AS isPrimary"
                + calendarColumns + " FROM Calendars WHERE Calendars.deleted = 0");
        db.execSQL("CREATE VIEW view_events AS SELECT Events._id AS _id" + eventColumns + calendarColumns
                + " FROM Events LEFT JOIN Calendars ON Events.calendar_id = Calendars._id");
        db.execSQL("CREATE VIEW view_instances AS SELECT Instances._id AS _id, Instances.event_id AS event_id, "
                + "Instances.begin AS begin, Instances.end AS end, Instances.startDay AS startDay, "
                + "Instances.endDay AS endDay, Instances.startMinute AS startMinute, Instances.endMinute AS endMinute"
                + eventColumns + calendarColumns
                + " FROM Instances JOIN Events ON Instances.event_id = Events._id"
                + " LEFT JOIN Calendars ON Events.calendar_id = Calendars._id");
    }

    /**
     * Always null in this stub, whereas Android's calendar provider returns cursor MIME types for
     * its calendar, event, reminder and other URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String table;
        int match = MATCHER.match(uri);
        switch (match) {
            case CALENDARS:
                table = "view_calendars";
                break;
            case CALENDAR_ID:
                table = "view_calendars";
                builder.appendWhere("_id = ?");
                break;
            case EVENTS:
                table = "view_events";
                break;
            case EVENT_ID:
                table = "view_events";
                builder.appendWhere("_id = ?");
                break;
            case INSTANCES: {
                List<String> segments = uri.getPathSegments();
                expandInstances(db, Long.parseLong(segments.get(2)), Long.parseLong(segments.get(3)));
                table = "view_instances";
                break;
            }
            case REMINDERS:
                table = "Reminders";
                break;
            case REMINDER_ID:
                table = "Reminders";
                builder.appendWhere("_id = ?");
                break;
            case ATTENDEES:
                table = "Attendees";
                break;
            case ATTENDEE_ID:
                table = "Attendees";
                builder.appendWhere("_id = ?");
                break;
            case EXTENDED_PROPERTIES:
                table = "ExtendedProperties";
                break;
            case EXTENDED_PROPERTY_ID:
                table = "ExtendedProperties";
                builder.appendWhere("_id = ?");
                break;
            // Any URI not matched above throws here. This includes the instances by-day and search
            // URIs and the colors table, which Android's calendar provider serves.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        builder.setTables(table);
        Cursor cursor = builder.query(db, projection, selection, argsOf(match, uri, selectionArgs), null, null, sortOrder);
        // Fills the cursor's window now, while the Instances rows of this query are still in place.
        cursor.getCount();
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        Uri result;
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                id = db.insertOrThrow("Calendars", null, values);
                result = ContentUris.withAppendedId(Calendars.CONTENT_URI, id);
                break;
            case EVENTS:
                // The values go in without checks in this stub, unlike Android's provider, which
                // refuses an event that has no calendar id, start time or time zone.
                id = db.insertOrThrow("Events", null, values);
                updateLastDate(db, id);
                result = ContentUris.withAppendedId(Events.CONTENT_URI, id);
                break;
            case EXCEPTION_ID:
                id = insertException(db, ContentUris.parseId(uri), values);
                if (id <= 0) {
                    return null;
                }
                result = ContentUris.withAppendedId(Events.CONTENT_URI, id);
                break;
            case REMINDERS:
                id = db.insertOrThrow("Reminders", null, values);
                ContentValues alarm = new ContentValues();
                alarm.put(Events.HAS_ALARM, 1);
                db.update("Events", alarm, "_id = ?", new String[]{String.valueOf(values.get(Reminders.EVENT_ID))});
                result = ContentUris.withAppendedId(Reminders.CONTENT_URI, id);
                break;
            case ATTENDEES:
                id = db.insertOrThrow("Attendees", null, values);
                result = ContentUris.withAppendedId(Attendees.CONTENT_URI, id);
                break;
            case EXTENDED_PROPERTIES:
                id = db.insertOrThrow("ExtendedProperties", null, values);
                result = ContentUris.withAppendedId(ExtendedProperties.CONTENT_URI, id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChanged();
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        String table = tableOf(match);
        String where = whereOf(match, selection);
        String[] args = argsOf(match, uri, selectionArgs);
        int count = db.update(table, values, where, args);
        if ("Events".equals(table) && count > 0) {
            for (long id : ids(db, table, where, args)) {
                updateLastDate(db, id);
            }
        }
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        String table = tableOf(match);
        String where = whereOf(match, selection);
        String[] args = argsOf(match, uri, selectionArgs);
        // Event rows are always removed here, and the sync-adapter query parameters are never
        // read. Android's provider, for a caller that is not a sync adapter, only marks an event
        // that has a sync id as deleted and dirty.
        if ("Events".equals(table)) {
            // A series goes together with its exceptions and everything that hangs on its rows.
            for (long id : ids(db, table, where, args)) {
                for (long exceptionId : ids(db, "Events", "original_id = ?", new String[]{String.valueOf(id)})) {
                    deleteEventData(db, exceptionId);
                    db.delete("Events", "_id = ?", new String[]{String.valueOf(exceptionId)});
                }
                deleteEventData(db, id);
            }
        } else if ("Calendars".equals(table)) {
            for (long calendarId : ids(db, table, where, args)) {
                for (long id : ids(db, "Events", "calendar_id = ?", new String[]{String.valueOf(calendarId)})) {
                    deleteEventData(db, id);
                    db.delete("Events", "_id = ?", new String[]{String.valueOf(id)});
                }
            }
        }
        int count = db.delete(table, where, args);
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    private static void deleteEventData(SQLiteDatabase db, long eventId) {
        String[] args = {String.valueOf(eventId)};
        db.delete("Reminders", "event_id = ?", args);
        db.delete("Attendees", "event_id = ?", args);
        db.delete("ExtendedProperties", "event_id = ?", args);
    }

    private void notifyChanged() {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
            context.getContentResolver().notifyChange(Events.CONTENT_URI, null);
            context.getContentResolver().notifyChange(Events.CONTENT_EXCEPTION_URI, null);
        }
    }

    private static String tableOf(int match) {
        switch (match) {
            case CALENDARS:
            case CALENDAR_ID:
                return "Calendars";
            case EVENTS:
            case EVENT_ID:
                return "Events";
            case REMINDERS:
            case REMINDER_ID:
                return "Reminders";
            case ATTENDEES:
            case ATTENDEE_ID:
                return "Attendees";
            case EXTENDED_PROPERTIES:
            case EXTENDED_PROPERTY_ID:
                return "ExtendedProperties";
            default:
                throw new IllegalArgumentException("Unsupported URI");
        }
    }

    /** Whether the URI names one row by its id. */
    private static boolean byId(int match) {
        switch (match) {
            case CALENDAR_ID:
            case EVENT_ID:
            case REMINDER_ID:
            case ATTENDEE_ID:
            case EXTENDED_PROPERTY_ID:
                return true;
            default:
                return false;
        }
    }

    private static String whereOf(int match, String selection) {
        if (!byId(match)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    /** The selection args for a URI with an id: the id first (for "_id = ?"), then the caller's args. */
    private static String[] argsOf(int match, Uri uri, String[] selectionArgs) {
        if (!byId(match)) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private static List<Long> ids(SQLiteDatabase db, String table, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.query(table, new String[]{"_id"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * An exception to one occurrence of a series: a new event row that points at the series
     * (original_id) and the occurrence it replaces (originalInstanceTime), starting from the
     * series' own values. With STATUS_CANCELED it only removes that occurrence.
     */
    private long insertException(SQLiteDatabase db, long seriesId, ContentValues values) {
        ContentValues row = new ContentValues();
        try (Cursor c = db.query("Events", null, "_id = ?", new String[]{String.valueOf(seriesId)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return 0;
            }
            for (String column : new String[]{Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION,
                    Events.EVENT_LOCATION, Events.EVENT_TIMEZONE, Events.ALL_DAY, Events.HAS_ALARM,
                    Events.EVENT_COLOR, Events.AVAILABILITY}) {
                int index = c.getColumnIndex(column);
                if (!c.isNull(index)) {
                    row.put(column, c.getString(index));
                }
            }
            Long instanceTime = values.getAsLong(Events.ORIGINAL_INSTANCE_TIME);
            long duration = durationMillis(c.getString(c.getColumnIndex(Events.DURATION)), 0);
            long start = values.containsKey(Events.DTSTART) ? values.getAsLong(Events.DTSTART)
                    : (instanceTime != null ? instanceTime : 0);
            row.put(Events.DTEND, start + duration);
            row.put(Events.ORIGINAL_ALL_DAY, c.getInt(c.getColumnIndex(Events.ALL_DAY)));
        }
        row.putAll(values);
        row.put(Events.ORIGINAL_ID, seriesId);
        long id = db.insertOrThrow("Events", null, row);
        updateLastDate(db, id);
        return id;
    }

    /** LAST_DATE as the real provider keeps it: the end of the last occurrence, null for an endless series. */
    private static void updateLastDate(SQLiteDatabase db, long id) {
        try (Cursor c = db.query("Events", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return;
            }
            EventRow event = new EventRow(c);
            ContentValues values = new ContentValues();
            if (TextUtils.isEmpty(event.rrule)) {
                values.put(Events.LAST_DATE, event.dtstart + event.duration);
            } else {
                long last = -1;
                try {
                    RecurrenceRule rule = new RecurrenceRule(event.rrule, RecurrenceRule.RfcMode.RFC2445_LAX);
                    if (rule.isInfinite()) {
                        values.putNull(Events.LAST_DATE);
                    } else {
                        RecurrenceRuleIterator it = rule.iterator(event.dtstart, event.zone());
                        int n = 0;
                        while (it.hasNext() && n++ < MAX_OCCURRENCES) {
                            last = it.nextMillis();
                        }
                        values.put(Events.LAST_DATE, last + event.duration);
                    }
                } catch (Exception e) {
                    values.putNull(Events.LAST_DATE);
                }
            }
            db.update("Events", values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Fills the Instances table with every occurrence overlapping [begin, end]: single events as
     * they are, series expanded from their rule and dates, less EXDATE times and the occurrences
     * that an exception row replaces. Cancelled and deleted rows give no occurrence.
     */
    private static void expandInstances(SQLiteDatabase db, long begin, long end) {
        db.beginTransaction();
        try {
            db.delete("Instances", null, null);
            List<EventRow> rows = new ArrayList<>();
            try (Cursor c = db.query("Events", null, "deleted = 0", null, null, null, null)) {
                while (c.moveToNext()) {
                    rows.add(new EventRow(c));
                }
            }
            for (EventRow event : rows) {
                if (event.status == Events.STATUS_CANCELED) {
                    continue;
                }
                if (TextUtils.isEmpty(event.rrule) && TextUtils.isEmpty(event.rdate)) {
                    addInstance(db, event, event.dtstart, begin, end);
                    continue;
                }
                Set<Long> skipped = new HashSet<>(parseDates(event.exdate, event.zone()));
                for (EventRow other : rows) {
                    if (other.originalId != null && other.originalId == event.id && other.originalInstanceTime != null) {
                        skipped.add(other.originalInstanceTime);
                    }
                }
                TreeSet<Long> starts = new TreeSet<>(parseDates(event.rdate, event.zone()));
                if (!TextUtils.isEmpty(event.rrule)) {
                    try {
                        RecurrenceRuleIterator it = new RecurrenceRule(event.rrule, RecurrenceRule.RfcMode.RFC2445_LAX)
                                .iterator(event.dtstart, event.zone());
                        int n = 0;
                        while (it.hasNext() && n++ < MAX_OCCURRENCES) {
                            long start = it.nextMillis();
                            if (start > end) {
                                break;
                            }
                            starts.add(start);
                        }
                    } catch (Exception e) {
                        starts.add(event.dtstart);
                    }
                } else {
                    starts.add(event.dtstart);
                }
                for (long start : starts) {
                    if (!skipped.contains(start)) {
                        addInstance(db, event, start, begin, end);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void addInstance(SQLiteDatabase db, EventRow event, long start, long begin, long end) {
        long stop = start + event.duration;
        if (start > end || stop < begin) {
            return;
        }
        TimeZone zone = event.zone();
        ContentValues values = new ContentValues();
        values.put(Instances.EVENT_ID, event.id);
        values.put(Instances.BEGIN, start);
        values.put(Instances.END, stop);
        values.put(Instances.START_DAY, julianDay(start, zone));
        values.put(Instances.END_DAY, julianDay(stop, zone));
        values.put(Instances.START_MINUTE, minuteOfDay(start, zone));
        values.put(Instances.END_MINUTE, minuteOfDay(stop, zone));
        db.insert("Instances", null, values);
    }

    private static long julianDay(long millis, TimeZone zone) {
        return Math.floorDiv(millis + zone.getOffset(millis), 86400000L) + 2440588L;
    }

    private static int minuteOfDay(long millis, TimeZone zone) {
        return (int) (Math.floorMod(millis + zone.getOffset(millis), 86400000L) / 60000L);
    }

    /** Epoch times of an RDATE/EXDATE value: comma-separated, optionally after "TZID=zone:". */
    private static List<Long> parseDates(String value, TimeZone zone) {
        List<Long> dates = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return dates;
        }
        String zoneId = zone.getID();
        String list = value;
        int colon = value.lastIndexOf(':');
        if (value.startsWith("TZID=") && colon > 0) {
            zoneId = value.substring(5, colon);
            list = value.substring(colon + 1);
        }
        for (String item : list.split(",")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            try {
                dates.add(DateTime.parse(item.endsWith("Z") ? null : zoneId, item).getTimestamp());
            } catch (Exception ignored) {
                // an unreadable date is skipped
            }
        }
        return dates;
    }

    /** RFC 2445 duration ("PT5400S", "P3D", "P1W") in milliseconds; fallback when absent or unreadable. */
    static long durationMillis(String duration, long fallback) {
        if (TextUtils.isEmpty(duration)) {
            return fallback;
        }
        Matcher m = DURATION.matcher(duration.trim());
        if (!m.matches()) {
            return fallback;
        }
        long seconds = 0;
        seconds += parse(m.group(2)) * 7 * 86400L;
        seconds += parse(m.group(3)) * 86400L;
        seconds += parse(m.group(4)) * 3600L;
        seconds += parse(m.group(5)) * 60L;
        seconds += parse(m.group(6));
        return ("-".equals(m.group(1)) ? -seconds : seconds) * 1000L;
    }

    private static long parse(String number) {
        return number == null ? 0 : Long.parseLong(number);
    }

    /** The columns of one Events row that occurrences are computed from. */
    private static final class EventRow {
        final long id;
        final long dtstart;
        final long duration;
        final String rrule;
        final String rdate;
        final String exdate;
        final String timezone;
        final boolean allDay;
        final int status;
        final Long originalId;
        final Long originalInstanceTime;

        EventRow(Cursor c) {
            id = c.getLong(c.getColumnIndexOrThrow("_id"));
            dtstart = c.getLong(c.getColumnIndexOrThrow(Events.DTSTART));
            rrule = c.getString(c.getColumnIndexOrThrow(Events.RRULE));
            rdate = c.getString(c.getColumnIndexOrThrow(Events.RDATE));
            exdate = c.getString(c.getColumnIndexOrThrow(Events.EXDATE));
            timezone = c.getString(c.getColumnIndexOrThrow(Events.EVENT_TIMEZONE));
            allDay = c.getInt(c.getColumnIndexOrThrow(Events.ALL_DAY)) != 0;
            status = c.getInt(c.getColumnIndexOrThrow(Events.STATUS));
            int dtendIndex = c.getColumnIndexOrThrow(Events.DTEND);
            long fallback = allDay ? 86400000L : 0L;
            duration = c.isNull(dtendIndex)
                    ? durationMillis(c.getString(c.getColumnIndexOrThrow(Events.DURATION)), fallback)
                    : Math.max(0, c.getLong(dtendIndex) - dtstart);
            int originalIdIndex = c.getColumnIndexOrThrow(Events.ORIGINAL_ID);
            originalId = c.isNull(originalIdIndex) ? null : c.getLong(originalIdIndex);
            int instanceIndex = c.getColumnIndexOrThrow(Events.ORIGINAL_INSTANCE_TIME);
            originalInstanceTime = c.isNull(instanceIndex) ? null : c.getLong(instanceIndex);
        }

        /** All-day events are kept in UTC; others in their own zone, the default one when unset. */
        TimeZone zone() {
            if (allDay) {
                return TimeZone.getTimeZone("UTC");
            }
            return TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
        }
    }
}
