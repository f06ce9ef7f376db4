/*
 * Holds one calendar event as public mutable fields. A record can be filled four ways: from a
 * CalendarContract Instances or Events cursor row, from defaults for a new event, by copying
 * another record, or from a Parcel. Cursor rows give epoch millis, which are split into local
 * year, month, day, weekday, hour and minute in the event's own zone, or in the system zone when
 * none is stored. Months are 0-based and weekdays run Sunday=1 to Saturday=7, as in
 * java.util.Calendar, and the date is also packed into dateKey. writeToParcel and readFromParcel
 * must handle the fields in the same order.
 */
package com.dorsalia.events.planner.calendar.db;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.RRuleHelper;
import com.dorsalia.events.planner.calendar.notifications.NotificationsHelper;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.TimeZoneUtils;
import com.google.gson.Gson;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

import timber.log.Timber;

public class CountdownRecord implements Parcelable {

    public interface FitType {
    }

    /**
     * Packs a date into one decimal int that sorts in date order, since month and day each stay
     * below 100. Month is the 0-based value this class stores: 2024, 2 (March), 5 gives 20240000 +
     * 200 + 5 = 20240205.
     */
    public static int encodeDate(int year, int month, int day) {
        return (year * 10000) + (month * 100) + day;
    }

    /**
     * Copies every field, including eventId, pinned and archived, which copyFrom leaves untouched.
     */
    public CountdownRecord(CountdownRecord data) {
        this.eventId = data.eventId;
        this.calendarId = data.calendarId;
        this.type = data.type;
        this.title = data.title;
        this.year = data.year;
        this.month = data.month;
        this.day = data.day;
        this.dayOfWeek = data.dayOfWeek;
        this.dateKey = data.dateKey;
        this.hour = data.hour;
        this.minute = data.minute;
        this.startMillis = data.startMillis;
        this.notify = data.notify;
        this.repeating = data.repeating;
        this.customData = data.customData;
        this.description = data.description;
        this.recurrenceRule = data.recurrenceRule;
        this.recurrenceDate = data.recurrenceDate;
        this.exceptionRule = data.exceptionRule;
        this.exceptionDate = data.exceptionDate;
        this.pinned = data.pinned;
        this.archived = data.archived;
        this.allDay = data.allDay;
        this.endMillis = data.endMillis;
        this.endYear = data.endYear;
        this.endMonth = data.endMonth;
        this.endDay = data.endDay;
        this.endHour = data.endHour;
        this.endMinute = data.endMinute;
        this.beginMillis = data.beginMillis;
        this.timeZone = data.timeZone;
        this.lastDate = data.lastDate;
    }

    /**
     * Used by CREATOR; all state comes from readFromParcel, so no defaults are applied first.
     */
    public CountdownRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Starts a new unsaved event: eventId and calendarId stay 0, and the date, time, zone and
     * customData come from initDefaults.
     */
    public CountdownRecord() {
        // 默认全天关闭
        this.allDay = false;
        initDefaults();
    }

    /**
     * Reads one occurrence from an Instances cursor. The date and time fields come from BEGIN, the
     * occurrence itself, while startMillis keeps DTSTART of the series, so for a repeating event
     * the two can differ.
     */
    public CountdownRecord(Cursor c, InstancesTable.Indexes i ) {
        this.allDay = false;
        this.eventId = c.getInt(i.eventIdColumn);
        this.calendarId = c.getInt(i.calendarIdColumn);
        this.type = 0;
        this.title = c.getString(i.titleColumn);
        this.beginMillis = c.getLong(i.beginColumn);
        this.endMillis = c.getLong(i.endColumn);
        this.timeZone = c.getString(i.eventTimezoneColumn);
        // TextUtils.isEmpty is true for null as well as an empty string, so both fall back to the
        // device zone id, which is then stored in timeZone.
        if (TextUtils.isEmpty(this.timeZone)) {
            this.timeZone = TimeZoneUtils.getSystemZoneId();
        }

        ZoneId zoneId = TimeZoneUtils.parseZoneId(this.timeZone);

        LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(this.beginMillis), zoneId);

        this.year = startDateTime.getYear();
        // java.time months are 1-based; subtracting one matches Calendar.MONTH and the
        // GregorianCalendar calls below.
        this.month = startDateTime.getMonthValue() - 1;
        this.day = startDateTime.getDayOfMonth();
        // DayOfWeek numbers Monday=1 to Sunday=7; adding one gives Monday=2 to Saturday=7 and
        // Sunday=8, which wraps to 1, matching Calendar.DAY_OF_WEEK. For Sunday: 7 + 1 = 8, set to
        // 1.
        this.dayOfWeek = startDateTime.getDayOfWeek().getValue() + 1;
        if (this.dayOfWeek > 7) {
            this.dayOfWeek = 1;
        }
        this.dateKey = encodeDate(year, month, day);
        this.hour = startDateTime.getHour();
        this.minute = startDateTime.getMinute();

        this.startMillis = c.getLong(i.dtStartColumn);

        // getColumnIndex gives -1 when the projection lacks the column, and notify then keeps its
        // default false. The other columns are read without this check, so the projection must
        // include them.
        if (i.hasAlarmColumn >= 0) {
            this.notify = c.getInt(i.hasAlarmColumn) != 0;
        }

        this.description = c.getString(i.descriptionColumn);
        this.recurrenceRule = c.getString(i.rruleColumn);
        this.recurrenceDate = c.getString(i.rdateColumn);
        this.exceptionRule = c.getString(i.exruleColumn);
        this.exceptionDate = c.getString(i.exdateColumn);
        // With no RRULE the event does not repeat; otherwise the repeat type is worked out from
        // the rule, anchored at the start date at midnight in the default zone.
        if (TextUtils.isEmpty(this.recurrenceRule)) {
            this.repeating = RepetitionHelper.NONE;
        } else {
            this.repeating = RRuleHelper.getRepeatingType(this.recurrenceRule, new GregorianCalendar(this.year, this.month, this.day));
        }

        this.allDay = c.getInt(i.allDayColumn) != 0;

        LocalDateTime endDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(this.endMillis), zoneId);

        // Stepping back a day turns the end instant into the last day covered: an all-day event on
        // 5 March whose end is 6 March 00:00 gets endDay 5, not 6.
        if (this.allDay) {
            endDateTime = endDateTime.minusDays(1);
        }

        this.endYear = endDateTime.getYear();
        this.endMonth = endDateTime.getMonthValue() - 1;
        this.endDay = endDateTime.getDayOfMonth();
        this.endHour = endDateTime.getHour();
        this.endMinute = endDateTime.getMinute();
        this.lastDate = c.getLong(i.lastDateColumn);



        // The cursor carries no custom data, so every record read from the calendar gets freshly
        // built default sticker, colour and sound settings.
        initCustomData();
        // Logs the whole record through toString each time a row is read.
        Timber.d(toString());
    }

    /**
     * Reads one event row rather than an occurrence. Events rows have no per-occurrence begin, so
     * beginMillis and startMillis both take DTSTART and the date fields describe the first
     * occurrence. The rest mirrors the Instances constructor, including the all-day end
     * adjustment, but without the log line.
     */
    public CountdownRecord(Cursor c, EventsTable.Indexes i ) {
        this.allDay = false;
        this.eventId = c.getInt(i.idColumn);
        this.calendarId = c.getInt(i.calendarIdColumn);
        this.type = 0;
        this.title = c.getString(i.titleColumn);
        this.beginMillis =  this.startMillis = c.getLong(i.dtStartColumn);
        this.endMillis = c.getLong(i.dtEndColumn);
        this.timeZone = c.getString(i.eventTimezoneColumn);
        if (TextUtils.isEmpty(this.timeZone)) {
            this.timeZone = TimeZoneUtils.getSystemZoneId();
        }

        ZoneId zoneId = TimeZoneUtils.parseZoneId(this.timeZone);

        LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(this.startMillis), zoneId);

        this.year = startDateTime.getYear();
        this.month = startDateTime.getMonthValue() - 1;
        this.day = startDateTime.getDayOfMonth();
        this.dayOfWeek = startDateTime.getDayOfWeek().getValue() + 1;
        if (this.dayOfWeek > 7) {
            this.dayOfWeek = 1;
        }
        this.dateKey = encodeDate(year, month, day);
        this.hour = startDateTime.getHour();
        this.minute = startDateTime.getMinute();

        if (i.hasAlarmColumn >= 0) {
            this.notify = c.getInt(i.hasAlarmColumn) != 0;
        }

        this.description = c.getString(i.descriptionColumn);
        this.recurrenceRule = c.getString(i.rruleColumn);
        this.recurrenceDate = c.getString(i.rdateColumn);
        this.exceptionRule = c.getString(i.exruleColumn);
        this.exceptionDate = c.getString(i.exdateColumn);
        if (TextUtils.isEmpty(this.recurrenceRule)) {
            this.repeating = RepetitionHelper.NONE;
        } else {
            this.repeating = RRuleHelper.getRepeatingType(this.recurrenceRule, new GregorianCalendar(this.year, this.month, this.day));
        }

        this.allDay = c.getInt(i.allDayColumn) != 0;

        LocalDateTime endDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(this.endMillis), zoneId);

        if (this.allDay) {
            endDateTime = endDateTime.minusDays(1);
        }

        this.endYear = endDateTime.getYear();
        this.endMonth = endDateTime.getMonthValue() - 1;
        this.endDay = endDateTime.getDayOfMonth();
        this.endHour = endDateTime.getHour();
        this.endMinute = endDateTime.getMinute();
        this.lastDate = c.getLong(i.lastDateColumn);

        initCustomData();

    }

    /**
     * Recomputed from year, month and day on each call, so it can differ from the stored dateKey
     * field when those were assigned directly instead of through setDate or refreshDate.
     */
    public int getDateKey() {
        return encodeDate(year, month, day);
    }

    /**
     * Copies all event content onto this record but keeps its own eventId, pinned and archived
     * values.
     */
    public void copyFrom(CountdownRecord data) {
        this.type = data.type;
        this.title = data.title;
        this.calendarId = data.calendarId;
        this.customData = data.customData;
        this.description = data.description;
        this.year = data.year;
        this.month = data.month;
        this.day = data.day;
        this.dayOfWeek = data.dayOfWeek;
        this.dateKey = data.dateKey;
        this.hour = data.hour;
        this.minute = data.minute;
        this.startMillis = data.startMillis;
        this.notify = data.notify;
        this.repeating = data.repeating;
        this.recurrenceRule = data.recurrenceRule;
        this.recurrenceDate = data.recurrenceDate;
        this.exceptionRule = data.exceptionRule;
        this.exceptionDate = data.exceptionDate;
        this.allDay = data.allDay;
        this.endMillis = data.endMillis;
        this.endYear = data.endYear;
        this.endMonth = data.endMonth;
        this.endDay = data.endDay;
        this.endHour = data.endHour;
        this.endMinute = data.endMinute;
        this.beginMillis = data.beginMillis;
        this.timeZone = data.timeZone;
        this.lastDate = data.lastDate;
    }

    public String getCustomData() {
        return this.customData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the alert time in the device's default zone from the stored date, hour and minute.
     * For a repeating event it asks NotificationsHelper for the next instance time, passing check
     * through. When that is positive, only year, month and day are replaced by that instance's
     * date in the system zone, so the stored hour and minute are kept. A result of zero or less
     * leaves the stored date.
     */
    public Calendar getNotifyCalendar(boolean check) {
        Calendar calendar = new GregorianCalendar(this.year, this.month, this.day, this.hour, this.minute, 0);
        if (this.repeating != RepetitionHelper.NONE) {
            long nextTime = NotificationsHelper.getNextInstanceTime(this.eventId, check);
            if (nextTime > 0) {
                LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochMilli(nextTime), ZoneId.systemDefault());
                calendar.set(Calendar.YEAR, now.getYear());
                calendar.set(Calendar.MONTH, now.getMonthValue() - 1);
                calendar.set(Calendar.DAY_OF_MONTH, now.getDayOfMonth());
            }
        }
        return calendar;
    }

    /**
     * Uses the device's default zone, not timeZone, with seconds at zero; CountdownResult sorts
     * records by this value.
     */
    public Calendar toCalendar() {
        return new GregorianCalendar(this.year, this.month, this.day, this.hour, this.minute, 0);
    }

    /**
     * Fills a new event as tomorrow 09:00 to 10:00 local time, not repeating, without alert, in
     * the system zone. recurrenceDate, exceptionRule and exceptionDate are not touched.
     */
    public final void initDefaults() {
        Calendar instance = Calendar.getInstance();
        this.type = 0;
        this.title = "";
        initCustomData();
        this.description = "";
        // Moving on a day before reading the fields makes every date field describe tomorrow, with
        // Calendar rolling over month and year ends: the last day of a month gives day 1 of the
        // next.
        instance.add(Calendar.DAY_OF_MONTH, 1);
        this.year = instance.get(Calendar.YEAR);
        this.month = instance.get(Calendar.MONTH);
        this.day = instance.get(Calendar.DAY_OF_MONTH);
        // Calendar already numbers Sunday=1, so no conversion is needed here.
        this.dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
        // Must follow the year, month and day assignments, since getDateKey reads those fields.
        this.dateKey = getDateKey();
        this.hour = 9;
        this.minute = 0;
        instance.set(Calendar.HOUR_OF_DAY, this.hour);
        instance.set(Calendar.MINUTE, this.minute);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        long start = instance.getTimeInMillis();
        this.startMillis = start;
        this.beginMillis = start;
        // 3600000 ms is one hour, matching the 10:00 end fields set below.
        this.endMillis = start + 3600000L;

        this.endYear = this.year;
        this.endMonth = this.month;
        this.endDay = this.day;
        this.endHour = 10;
        this.endMinute = 0;
        this.notify = false;
        this.repeating = RepetitionHelper.NONE;
        this.recurrenceRule = "";
        this.pinned = false;
        this.archived = false;
        this.allDay = false;
        this.timeZone = TimeZoneUtils.getSystemZoneId();
    }

    /**
     * Replaces customData with default settings serialised to JSON, overwriting whatever was
     * there. The background colour falls back to 1 when the app default is zero or less. The sound
     * map starts empty, which Gson writes as an empty JSON object.
     */
    public final void initCustomData() {
        EventCustomData eventCustomData = new EventCustomData();
        eventCustomData.setStickerUri(StickerUtil.getDefaultStickerUri());
        eventCustomData.setStickerType(4);
        eventCustomData.setStickerFit(0);
        eventCustomData.setBackgroundColor(MainAppData.getInstance().getDefaultEventBackground() > 0 ? MainAppData.getInstance().getDefaultEventBackground() : 1);
        eventCustomData.setSoundAndVibrateDataMap(new LinkedHashMap());
        this.customData = new Gson().toJson(eventCustomData);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value. Booleans travel as one byte,
     * non-zero meaning true.
     */
    public final void readFromParcel(Parcel in) {
        this.eventId = in.readInt();
        this.calendarId = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.dayOfWeek = in.readInt();
        this.dateKey = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.startMillis = in.readLong();
        this.notify = in.readByte() != 0;
        this.repeating = in.readInt();
        this.customData = in.readString();
        this.description = in.readString();
        this.recurrenceRule = in.readString();
        this.recurrenceDate = in.readString();
        this.exceptionRule = in.readString();
        this.exceptionDate = in.readString();
        this.pinned = in.readByte() != 0;
        this.archived = in.readByte() != 0;
        this.allDay = in.readByte() != 0;
        this.endMillis = in.readLong();
        this.endYear = in.readInt();
        this.endMonth = in.readInt();
        this.endDay = in.readInt();
        this.endHour = in.readInt();
        this.endMinute = in.readInt();
        this.beginMillis = in.readLong();
        this.timeZone = in.readString();
        this.lastDate = in.readLong();
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     * Sets the start date with a 0-based month and recomputes dayOfWeek and dateKey so the three
     * stay consistent; hour, minute and the millis fields are not changed.
     */
    public void setDate(int year, int month, int day) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.dayOfWeek = new GregorianCalendar(year, month, day).get(Calendar.DAY_OF_WEEK);
        this.dateKey = getDateKey();
    }

    /**
     * Only the end date changes; endHour, endMinute and endMillis stay as they were.
     */
    public void setEndDate(int endYear, int endMonth, int endDay) {
        this.endDay = endDay;
        this.endMonth = endMonth;
        this.endYear = endYear;
    }

    /**
     * Sets the end date and time fields; endMillis is not recomputed.
     */
    public void setEndDateTime(int endYear, int endMonth, int endDay, int endHour, int endMinute) {
        this.endYear = endYear;
        this.endDay = endDay;
        this.endMonth = endMonth;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /**
     * Re-derives the date fields from startMillis in the record's own zone, using the same month
     * and weekday conversions as the cursor constructors. Hour and minute are left unchanged. For
     * an Instances row this moves the date from the occurrence to the series start.
     */
    public void refreshDate() {
        LocalDateTime instant = LocalDateTime.ofInstant(Instant.ofEpochMilli(this.startMillis), TimeZoneUtils.parseZoneId(this.timeZone));
        this.year = instant.getYear();
        this.month = instant.getMonthValue() - 1;
        this.day = instant.getDayOfMonth();
        this.dayOfWeek = instant.getDayOfWeek().getValue() + 1;
        if (this.dayOfWeek > 7) {
            this.dayOfWeek = 1;
        }
        this.dateKey = encodeDate(this.year, this.month, this.day);
    }

    @Override
    public String toString() {
        // Lists only identity, start and recurrence fields, leaving out description, customData,
        // the end fields and flags such as allDay.
        return "CountdownRecord{id=" + this.eventId + ", title='" + this.title + '\'' + ", year=" + this.year + ", month=" + this.month + ", day=" + this.day + ", dayOfWeek=" + this.dayOfWeek + ", hour=" + this.hour + ", minute=" + this.minute + ", dtStartMillis=" + this.startMillis + ", notify=" + this.notify + ", repeating=" + this.repeating + ", recurrenceRule='" + this.recurrenceRule + '\'' + ", recurrenceDate='" + this.recurrenceDate + '\'' + ", exceptionRule='" + this.exceptionRule + '\'' + ", exceptionDate='" + this.exceptionDate + '\'' + ", timezone='" + this.timeZone + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here defines the parcel layout and must match readFromParcel.
        parcel.writeInt(this.eventId);
        parcel.writeInt(this.calendarId);
        parcel.writeInt(this.type);
        parcel.writeString(this.title);
        parcel.writeInt(this.year);
        parcel.writeInt(this.month);
        parcel.writeInt(this.day);
        parcel.writeInt(this.dayOfWeek);
        parcel.writeInt(this.dateKey);
        parcel.writeInt(this.hour);
        parcel.writeInt(this.minute);
        parcel.writeLong(this.startMillis);
        parcel.writeByte((byte) (this.notify ? 1 : 0));
        parcel.writeInt(this.repeating);
        parcel.writeString(this.customData);
        parcel.writeString(this.description);
        parcel.writeString(this.recurrenceRule);
        parcel.writeString(this.recurrenceDate);
        parcel.writeString(this.exceptionRule);
        parcel.writeString(this.exceptionDate);
        parcel.writeByte((byte) (this.pinned ? 1 : 0));
        parcel.writeByte((byte) (this.archived ? 1 : 0));
        parcel.writeByte((byte) (this.allDay ? 1 : 0));
        parcel.writeLong(this.endMillis);
        parcel.writeInt(this.endYear);
        parcel.writeInt(this.endMonth);
        parcel.writeInt(this.endDay);
        parcel.writeInt(this.endHour);
        parcel.writeInt(this.endMinute);
        parcel.writeLong(this.beginMillis);
        parcel.writeString(this.timeZone);
        parcel.writeLong(this.lastDate);
    }

    public static final Creator<CountdownRecord> CREATOR = new Creator<CountdownRecord>() {
        @Override
        public CountdownRecord createFromParcel(Parcel in) {
            return new CountdownRecord(in);
        }

        @Override
        public CountdownRecord[] newArray(int size) {
            return new CountdownRecord[size];
        }
    };

    public int eventId;
    public int calendarId;
    public int type;
    public String title;
    public int year;
    /**
     * 0-based, as in java.util.Calendar.
     */
    public int month;
    public int day;
    /**
     * Sunday = 1 through Saturday = 7.
     */
    public int dayOfWeek;
    /**
     * Packed by encodeDate; setDate, refreshDate, initDefaults and the cursor constructors keep it
     * in step with the date fields.
     */
    public int dateKey;
    public int hour;
    public int minute;
    /**
     * Series start (DTSTART) in epoch millis; for Instances rows the occurrence start is in
     * beginMillis instead.
     */
    public long startMillis;
    public boolean notify;
    public int repeating;

    public boolean pinned;

    public boolean archived;

    /**
     * JSON of an EventCustomData.
     */
    public String customData;

    public String description;

    public String recurrenceRule;

    public String recurrenceDate;

    public String exceptionRule;

    public String exceptionDate;

    public boolean allDay;

    public long endMillis;

    /**
     * 0-based like month; for all-day events it is the last day covered, one day before the end
     * instant.
     */
    public int endMonth;

    public int endYear;

    public int endDay;

    public int endHour;

    public int endMinute;

    /**
     * Start of this occurrence (Instances BEGIN) in epoch millis, or DTSTART for Events rows and
     * defaults.
     */
    public long beginMillis;

    /**
     * Zone id string, parsed by TimeZoneUtils when converting millis to date fields.
     */
    public String timeZone;

    public long lastDate;

}
