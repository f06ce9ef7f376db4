package com.dorsalia.events.planner.calendar;

import android.text.TextUtils;

import com.dorsalia.events.planner.calendar.db.RepetitionHelper;

import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Reads, maps and rewrites RFC 5545 recurrence rules (the RRULE column of an event), such as
 * "FREQ=WEEKLY;BYDAY=TU;COUNT=5". Months passed in are 0-based, as in java.util.Calendar.
 */
public class RRuleHelper {

    /** Weekday codes in java.util.Calendar order: index 0 is SUNDAY (1). */
    private static final String[] WEEKDAY_CODES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    private static final DateTimeFormatter UNTIL_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");

    /**
     * The RRULE code of a Calendar.DAY_OF_WEEK value: 1 (Sunday) gives "SU", 3 gives "TU". Values
     * outside 1..7 give "".
     */
    public static String getWeekdayCode(int dayOfWeek) {
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return "";
        }
        return WEEKDAY_CODES[dayOfWeek - 1];
    }

    /**
     * Which occurrence of its weekday a day of the month is: days 1-7 give 1, 8-14 give 2, up to
     * 22-28 giving 4. Days 29-31 are the fifth, which not every month has, so they give -1, the
     * last one.
     */
    public static int getSetPosition(int dayOfMonth) {
        int position = (dayOfMonth - 1) / 7 + 1;
        return position > 4 ? -1 : position;
    }

    /**
     * Splits a rule into its parts, keyed by upper-case name in rule order. An optional "RRULE:"
     * prefix is skipped. "FREQ=WEEKLY;BYDAY=MO,WE" gives {FREQ=WEEKLY, BYDAY=MO,WE}.
     */
    public static Map<String, String> parse(String rrule) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(rrule)) {
            return params;
        }
        String rule = rrule.trim();
        if (rule.toUpperCase(Locale.ROOT).startsWith("RRULE:")) {
            rule = rule.substring(6);
        }
        for (String part : rule.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(part.substring(0, eq).trim().toUpperCase(Locale.ROOT), part.substring(eq + 1).trim());
            }
        }
        return params;
    }

    /** Joins parsed parts back into a rule string. */
    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * The rule of a preset repetition (see RepetitionHelper): daily, weekly, monthly or yearly on
     * the start date's day. "Does not repeat" and any other value give "".
     */
    public static String toRrule(int repeating) {
        switch (repeating) {
            case RepetitionHelper.DAILY:
                return "FREQ=DAILY";
            case RepetitionHelper.WEEKLY:
                return "FREQ=WEEKLY";
            case RepetitionHelper.MONTHLY:
                return "FREQ=MONTHLY";
            case RepetitionHelper.YEARLY:
                return "FREQ=YEARLY";
            default:
                return "";
        }
    }

    /**
     * Maps a rule to a preset repetition when it says no more than the preset does for an event
     * starting on start: every single day, week, month or year, without an end, and with any
     * BYDAY/BYMONTHDAY/BYMONTH equal to the start's own weekday, day and month. An empty rule is
     * "does not repeat" (1); anything else is custom (32). Example: "FREQ=WEEKLY;BYDAY=TU" for a
     * Tuesday start is weekly (4), "FREQ=WEEKLY;BYDAY=TU,TH" is custom.
     */
    public static int getRepeatingType(String rrule, GregorianCalendar start) {
        if (TextUtils.isEmpty(rrule)) {
            return RepetitionHelper.NONE;
        }
        Map<String, String> params = parse(rrule);
        String freq = params.remove("FREQ");
        String interval = params.remove("INTERVAL");
        params.remove("WKST");
        if (freq == null || (interval != null && !"1".equals(interval))) {
            return RepetitionHelper.CUSTOM;
        }
        String byDay = params.remove("BYDAY");
        String byMonthDay = params.remove("BYMONTHDAY");
        String byMonth = params.remove("BYMONTH");
        // COUNT, UNTIL, BYSETPOS and any other part make the rule custom.
        if (!params.isEmpty()) {
            return RepetitionHelper.CUSTOM;
        }
        String startDay = getWeekdayCode(start.get(Calendar.DAY_OF_WEEK));
        String startDayOfMonth = String.valueOf(start.get(Calendar.DAY_OF_MONTH));
        String startMonth = String.valueOf(start.get(Calendar.MONTH) + 1);
        switch (freq.toUpperCase(Locale.ROOT)) {
            case "DAILY":
                return byDay == null && byMonthDay == null && byMonth == null ? RepetitionHelper.DAILY : RepetitionHelper.CUSTOM;
            case "WEEKLY":
                return (byDay == null || byDay.equals(startDay)) && byMonthDay == null && byMonth == null
                        ? RepetitionHelper.WEEKLY : RepetitionHelper.CUSTOM;
            case "MONTHLY":
                return byDay == null && (byMonthDay == null || byMonthDay.equals(startDayOfMonth)) && byMonth == null
                        ? RepetitionHelper.MONTHLY : RepetitionHelper.CUSTOM;
            case "YEARLY":
                return byDay == null && (byMonthDay == null || byMonthDay.equals(startDayOfMonth))
                        && (byMonth == null || byMonth.equals(startMonth)) ? RepetitionHelper.YEARLY : RepetitionHelper.CUSTOM;
            default:
                return RepetitionHelper.CUSTOM;
        }
    }

    /**
     * Ends a series just before the occurrence on the given local date and hour, so that
     * occurrence and all later ones drop out: UNTIL becomes one second before it, in UTC, and a
     * COUNT is removed (a rule may not carry both). Example: "FREQ=DAILY;COUNT=10" cut at 5 March
     * 2025 10:00 (UTC zone) gives "FREQ=DAILY;UNTIL=20250305T095959Z".
     */
    public static String truncateRule(String rrule, int year, int month, int day, int hour) {
        if (TextUtils.isEmpty(rrule)) {
            return rrule;
        }
        Map<String, String> params = parse(rrule);
        params.remove("COUNT");
        ZonedDateTime cut = ZonedDateTime.of(year, month + 1, day, hour, 0, 0, 0, ZoneId.systemDefault()).minusSeconds(1);
        params.put("UNTIL", cut.withZoneSameInstant(ZoneOffset.UTC).format(UNTIL_FORMAT));
        return join(params);
    }

    /**
     * The rule for a new series that takes over a split series from the occurrence on the given
     * local date and time. An UNTIL end stays. A COUNT end is reduced by the occurrences the old
     * series (starting at startMillis) already had before that point, keeping at least one.
     * Example: "FREQ=WEEKLY;COUNT=5" continued from its third occurrence gives
     * "FREQ=WEEKLY;COUNT=3".
     */
    public static String continueRule(String rrule, int year, int month, int day, int hour, int minute, long startMillis) {
        if (TextUtils.isEmpty(rrule)) {
            return rrule;
        }
        Map<String, String> params = parse(rrule);
        String count = params.get("COUNT");
        if (count == null) {
            return rrule;
        }
        try {
            int total = Integer.parseInt(count);
            long newStart = ZonedDateTime.of(year, month + 1, day, hour, minute, 0, 0, ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
            RecurrenceRuleIterator iterator = new RecurrenceRule(rrule).iterator(startMillis, TimeZone.getDefault());
            int before = 0;
            while (iterator.hasNext() && iterator.nextMillis() < newStart) {
                before++;
            }
            params.put("COUNT", String.valueOf(Math.max(1, total - before)));
            return join(params);
        } catch (Exception e) {
            Timber.e(e);
            return rrule;
        }
    }
}
