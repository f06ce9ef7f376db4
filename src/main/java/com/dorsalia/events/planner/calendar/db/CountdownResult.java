/*
 * Groups CountdownRecords under a year, month, day and title. Day -1 with a set month and year
 * marks a month group, whose records are also tallied per day of month. The sort methods order
 * records against today's midnight so that upcoming events come first and past ones follow, newest
 * first. Equality also compares createdMillis, so two groups with the same key are equal only if
 * built in the same millisecond.
 */
package com.dorsalia.events.planner.calendar.db;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CountdownResult {

    /**
     * -1 means not set; the constructor overwrites all four key fields.
     */
    public int month = -1;

    public int year = -1;

    public int day = -1;

    public String title = "";

    /**
     * Taken when the object is built and compared by equals.
     */
    public long createdMillis = System.currentTimeMillis();

    /**
     * One slot per day of month at index day - 1; filled only for month groups.
     */
    public int[] dayCounts = new int[31];

    public CountdownResult(int year, int month, int day, String title) {
        this.month = month;
        this.year = year;
        this.day = day;
        this.title = title;
    }

    public CountdownResult parent;

    public ArrayList<CountdownRecord> records = new ArrayList<>(0);

    public ArrayList getRecords() {
        return records;
    }

    /**
     * Always stores the record, and for a month group also counts it on its day: a record on day
     * 17 increments dayCounts[16]. The record's own month and year are not checked against the
     * group's.
     */
    public void addRecord(CountdownRecord event) {
        records.add(event);
        if (this.day < 0 && this.month >= 0 && this.year >= 0) {
            dayCounts[event.day - 1]++;
        }
    }

    public void sortUpcoming(final boolean ascending) {
        if (records == null) {
            return;
        }
        // Today at 00:00 in the default zone, so a record at any time today counts as upcoming.
        final Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        // Records on or after today's midnight sort before earlier ones. Upcoming records follow
        // the ascending flag, and past ones always run newest first. With today the 10th and
        // records on the 12th, 8th, 15th and 5th, ascending gives 12, 15, 8, 5.
        Collections.sort(records, (event, event2) -> {
            Calendar calendar = event.toCalendar();
            Calendar calendar2 = event2.toCalendar();
            int cmp1 = calendar.compareTo(instance);
            int cmp2 = calendar2.compareTo(instance);
            if (cmp1 < 0 && cmp2 >= 0) {
                return 1;
            }
            if (cmp1 >= 0 && cmp2 < 0) {
                return -1;
            }
            if (cmp1 < 0 && cmp2 < 0) {
                return -(calendar.compareTo(calendar2));
            }
            return ascending ? calendar.compareTo(calendar2) : -(calendar.compareTo(calendar2));
        });
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            CountdownResult countdownResult = (CountdownResult) obj;
            if (countdownResult.day == this.day && countdownResult.year == this.year && countdownResult.month == this.month) {
                String otherTitle = countdownResult.title;
                if ((otherTitle != null || this.title != null) && (otherTitle == null || !otherTitle.equals(this.title))) {
                    return false;
                }
                if (countdownResult.createdMillis != this.createdMillis) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Produces the same order as sortUpcoming, by the same comparator rules.
     */
    public void sortUpcomingStable(final boolean ascending) {
        if (records == null) return;

        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        Collections.sort(records, (c1, c2) -> {
            Calendar cal1 = c1.toCalendar();
            Calendar cal2 = c2.toCalendar();

            // 判断是否是"未来事件" (>= today)
            int cmp1 = cal1.compareTo(today);
            int cmp2 = cal2.compareTo(today);

            // 未来事件排在前面
            if (cmp1 < 0 && cmp2 >= 0) return 1;
            if (cmp1 >= 0 && cmp2 < 0) return -1;

            // 同为未来或同为历史，则按指定时间比较
            if (cmp1 < 0 && cmp2 < 0) {
                // 都是历史：按降序排（从新到旧）
                return -(cal1.compareTo(cal2));
            } else {
                // 都是未来：ascending 时按升序排，否则按降序排
                return ascending
                        ? cal1.compareTo(cal2)
                        : -(cal1.compareTo(cal2));
            }
        });

    }
}
