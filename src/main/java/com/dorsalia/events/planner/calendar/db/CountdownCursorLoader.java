/*
 * Builds CountdownResult lists of calendar event instances from DatabaseHelper cursors and serves
 * them through an androidx Loader. Each static load method opens a cursor and turns rows into
 * CountdownRecords. It attaches the data that getExtendedPropertiesByName("CALENDEX") maps to the
 * record's event id, then passes the record to addRecord, which drops repeated holiday entries;
 * some methods then sort or trim the result. loadInBackground uses loadByDate when year and month
 * are both set and loadBySearch otherwise. deliverResult caches the result, onStartLoading
 * redelivers it and reloads when it is missing or at least a minute old, and onReset clears it.
 */
package com.dorsalia.events.planner.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.util.LongSparseArray;

import androidx.loader.content.AsyncTaskLoader;

import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.util.DateUtils;
import com.dorsalia.events.planner.calendar.util.TextUtils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

public class CountdownCursorLoader extends AsyncTaskLoader<CountdownResult> {

    /**
     * Shared static state across all calls. loadBySearch keeps its own day tracker for each pass.
     */
    public static long lastDayMillis = 0;
    public final String query;
    public CountdownResult result;
    public int year;
    /**
     * month and day stay -1 with the first constructor, which sends loadInBackground to
     * loadBySearch.
     */
    public int month = -1;
    public int day = -1;
    /**
     * Set only by the second constructor; loadInBackground attaches it as the parent of each new
     * result, so it is null for search loads.
     */
    public CountdownResult baseResult;
    /**
     * Updated only by loads that found records, so an empty first result leaves it at 0 and every
     * later onStartLoading reloads.
     */
    public long lastLoadTime;

    public CountdownCursorLoader(Context context, String query, int year) {
        super(context);
        this.query = query;
        this.year = year;
    }

    /**
     * Date form, taking a year, a month and a day (day -1 loads the whole month in loadByDate),
     * plus a base result to link as parent.
     */
    public CountdownCursorLoader(Context context, int year, int month, int day, CountdownResult result, String query) {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
        this.baseResult = result;
        this.query = query;
    }

    /**
     * Filters duplicates only for records from holiday calendars while holidays are shown; all
     * other records are added as they come. The key joins the normalized title, start, all-day
     * flag and recurrence rule, lowercased with Locale.ROOT so that case does not split copies.
     * Set.add returns false for a key already seen, and the record is then skipped, so set must be
     * shared across one pass for duplicates anywhere in the cursor to be caught.
     */
    public static void addRecord(DatabaseHelper databaseHelper, CountdownRecord countdownRecord, Set<String> set, CountdownResult countdownResult) {
        // Holiday calendars may hold the same event more than once; keep only the first copy
        if (MainAppData.getInstance().isShowHolidays() && DatabaseHelper.getHolidayCalendarIds().contains((long) countdownRecord.calendarId)) {
            long startMillis = countdownRecord.startMillis;
            if (countdownRecord.allDay) {
                // All-day starts are cut down to whole days of 86400000 ms since the epoch, so
                // copies stored at different times of that day match: 90000000 becomes 86400000.
                startMillis = (startMillis / 86400000) * 86400000;
            }
            if (!set.add((TextUtils.normalize(countdownRecord.title) + "|" + startMillis + "|" + countdownRecord.allDay + "|" + countdownRecord.recurrenceRule).toLowerCase(Locale.ROOT))) {
                return;
            }
        }
        countdownResult.addRecord(countdownRecord);
    }

    /**
     * Returns an empty result when year is negative, or when both month and day are negative. A
     * negative day with a month set loads the whole month, and otherwise a single day is loaded.
     * Errors are logged and whatever was collected is returned, and the finally block closes the
     * cursor on every path, including the early returns.
     */
    public static CountdownResult loadByDate(int year, int month, int day, String query) {
        CountdownResult countdownResult = new CountdownResult(year, month, day, query);
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper();
            if (year < 0) {
                return countdownResult;
            }
            if (day < 0) {
                if (month < 0) {
                    return countdownResult;
                }
                cursor = databaseHelper.getMonthEventsCursor(year, month, query);
            } else {
                cursor = databaseHelper.getDayEventsCursor(year, month, day, query);
            }
            if (cursor != null && cursor.getCount() > 0) {
                HashSet<String> hashSet = new HashSet<>();
                LongSparseArray customData = databaseHelper.getExtendedPropertiesByName("CALENDEX");
                InstancesTable.Indexes indexes = new InstancesTable.Indexes(cursor);
                while (cursor.moveToNext()) {
                    CountdownRecord countdownRecord = new CountdownRecord(cursor, indexes);
                    // Each record is checked again against the request, but a year, month or day
                    // of zero or less skips its own check, so only positive values narrow the
                    // cursor rows further.
                    if ((year <= 0 || year == countdownRecord.year) && ((month <= 0 || month == countdownRecord.month) && (day <= 0 || day == countdownRecord.day))) {
                        // Looked up by event id, so every record with the same eventId receives
                        // the same custom data.
                        String data = (String) customData.get(countdownRecord.eventId);
                        if (data != null) {
                            countdownRecord.setCustomData(data);
                        }
                        addRecord(databaseHelper, countdownRecord, hashSet, countdownResult);
                    }
                }
                // Sort orders 0 and 1 pick the two directions of the stable sort; any other value
                // keeps cursor order.
                int sortOrder = SortingHelper.getDefaultSortOrder();
                if (sortOrder == 0) {
                    countdownResult.sortUpcomingStable(true);
                } else if (sortOrder == 1) {
                    countdownResult.sortUpcomingStable(false);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countdownResult;
    }

    /**
     * Loads today's events, sorts them with sortUpcoming rather than the stable variant and keeps
     * at most ten. It catches Throwable, not just Exception, so errors as well as exceptions are
     * logged and a possibly empty result is returned.
     */
    public static CountdownResult loadUpcoming() {
        CountdownResult result = new CountdownResult(-1, -1, -1, "");
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper();
            cursor = databaseHelper.getTodayEventsCursor();
            if (cursor != null && cursor.getCount() > 0) {
                HashSet<String> hashSet = new HashSet<>();
                InstancesTable.Indexes indexes = new InstancesTable.Indexes(cursor);
                LongSparseArray customData = databaseHelper.getExtendedPropertiesByName("CALENDEX");
                while (cursor.moveToNext()) {
                    CountdownRecord record = new CountdownRecord(cursor, indexes);
                    String data = (String) customData.get(record.eventId);
                    if (data != null) {
                        record.setCustomData(data);
                    }
                    addRecord(databaseHelper, record, hashSet, result);
                }
                int sortOrder = SortingHelper.getDefaultSortOrder();
                if (sortOrder == 0) {
                    result.sortUpcoming(true);
                } else if (sortOrder == 1) {
                    result.sortUpcoming(false);
                }
                // Keep at most the first ten records
                int size = Math.min(10, result.records.size());
                // Copies the subList view into a new ArrayList so the result no longer depends on
                // the longer list: 14 records keep the first 10, and 3 records keep all 3.
                result.records = new ArrayList(result.records.subList(0, size));
            }
        } catch (Throwable e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * A negative year searches upcoming events, otherwise all events of that year; the result is
     * not sorted and keeps cursor order.
     */
    public static CountdownResult loadBySearch(int year, String query) {
        CountdownResult countdownResult = new CountdownResult(year, -1, -1, query);
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper();
            cursor = year < 0 ? databaseHelper.getUpcomingEventsCursor(query, false) : databaseHelper.getYearEventsCursor(query, year);
            if (cursor != null && cursor.getCount() > 0) {
                HashSet<String> hashSet = new HashSet<>();
                InstancesTable.Indexes indexes = new InstancesTable.Indexes(cursor);
                LongSparseArray customData = databaseHelper.getExtendedPropertiesByName("CALENDEX");
                // Local to this pass so the first record of this search always starts a new day.
                long lastDayMillis = 0L;
                while (cursor.moveToNext()) {
                    CountdownRecord record = new CountdownRecord(cursor, indexes);
                    String data = (String) customData.get(record.eventId);
                    if (data != null) {
                        record.setCustomData(data);
                    }
                    long timeInMillis = record.toCalendar().getTimeInMillis();
                    long previousDayMillis = lastDayMillis;

                    // Flag the first record of each new day
                    if (previousDayMillis == 0 || !DateUtils.isSameDay(previousDayMillis, timeInMillis)) {
                        lastDayMillis = timeInMillis;
                        record.archived = true;
                    }
                    addRecord(databaseHelper, record, hashSet, countdownResult);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countdownResult;
    }

    /**
     * Covers 00:00:00 of startDate through 23:59:59 of endDate in the device's default time zone,
     * so passing one day as both ends spans that whole local day but its final second. The result
     * is labeled with startDate's month minus one, a zero-based month where January is 0. No
     * sorting is applied.
     */
    public static CountdownResult loadBetween(LocalDate startDate, LocalDate endDate, String query) {
        CountdownResult countdownResult = new CountdownResult(startDate.getYear(), startDate.getMonthValue() - 1, startDate.getDayOfMonth(), query);
        Cursor eventsCursor = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper();
            ZoneId systemDefault = ZoneId.systemDefault();
            eventsCursor = databaseHelper.getEventsCursor(ZonedDateTime.of(startDate.getYear(), startDate.getMonthValue(), startDate.getDayOfMonth(), 0, 0, 0, 0, systemDefault).toInstant().toEpochMilli(), ZonedDateTime.of(endDate.getYear(), endDate.getMonthValue(), endDate.getDayOfMonth(), 23, 59, 59, 0, systemDefault).toInstant().toEpochMilli(), query);
            if (eventsCursor != null && eventsCursor.getCount() > 0) {
                HashSet<String> hashSet = new HashSet<>();
                LongSparseArray customData = databaseHelper.getExtendedPropertiesByName("CALENDEX");
                InstancesTable.Indexes indexes = new InstancesTable.Indexes(eventsCursor);
                while (eventsCursor.moveToNext()) {
                    CountdownRecord record = new CountdownRecord(eventsCursor, indexes);
                    String data = (String) customData.get(record.eventId);
                    if (data != null) {
                        record.setCustomData(data);
                    }
                    addRecord(databaseHelper, record, hashSet, countdownResult);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (eventsCursor != null) {
                eventsCursor.close();
            }
        }
        return countdownResult;
    }

    /**
     * Loads every upcoming event with an empty query, passing true where loadBySearch passes
     * false, then sorts like loadByDate's default order but without trimming.
     */
    public static CountdownResult loadAll() {
        CountdownResult countdownResult = new CountdownResult(-1, -1, -1, "");
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper();
            cursor = databaseHelper.getUpcomingEventsCursor("", true);
            if (cursor != null && cursor.getCount() > 0) {
                HashSet<String> hashSet = new HashSet<>();
                InstancesTable.Indexes indexes = new InstancesTable.Indexes(cursor);
                LongSparseArray customData = databaseHelper.getExtendedPropertiesByName("CALENDEX");
                while (cursor.moveToNext()) {
                    CountdownRecord record = new CountdownRecord(cursor, indexes);
                    String data = (String) customData.get(record.eventId);
                    if (data != null) {
                        record.setCustomData(data);
                    }
                    addRecord(databaseHelper, record, hashSet, countdownResult);
                }
                int sortOrder = SortingHelper.getDefaultSortOrder();
                if (sortOrder == 0) {
                    countdownResult.sortUpcoming(true);
                } else if (sortOrder == 1) {
                    countdownResult.sortUpcoming(false);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countdownResult;
    }

    @Override
    public void deliverResult(CountdownResult result) {
        this.result = result;
        super.deliverResult(result);
    }

    @Override
    public CountdownResult loadInBackground() {
        // A year and month both set select the date query; anything else, including the default
        // month of -1, runs a search in which a negative year means upcoming events.
        int year = this.year;
        CountdownResult search;
        if (year >= 0 && this.month >= 0) {
            search = loadByDate(year, this.month, this.day, this.query);
        } else {
            search = loadBySearch(year, this.query);
        }
        if (!search.getRecords().isEmpty()) {
            this.lastLoadTime = System.currentTimeMillis();
        }
        search.parent = this.baseResult;
        return search;
    }

    @Override
    public void onReset() {
        super.onReset();
        // Cancels any running load and forgets the cache, so the next start queries again.
        onStopLoading();
        this.result = null;
        this.lastLoadTime = 0;
    }

    @Override
    public void onStartLoading() {
        if (this.result != null) {
            super.deliverResult(this.result);
        }
        // Reload when nothing is cached or the cached data is at least a minute old
        if (this.result == null || System.currentTimeMillis() - this.lastLoadTime >= 60000L) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
