// Stand-in for the Calldorado SDK's call-log entry: one call-log row (number, duration in seconds,
// type, date) as CallLogDurationReader reads it, and the day/week/month call counts and durations
// it sums for one caller. The occasion picks the period a message speaks of: 0 this month, 1 this
// week, 2 today (CallLogDurationReader only picks 2 with calls today and 1 with calls this week).
package unnamed;

import android.content.Context;

public class CallLogEntry {

    private String number;
    private String name;
    private int duration;
    private int type;
    private long date;
    private int occasion;
    private int dailyCallCount, weeklyCallCount, monthlyCallCount;
    private int dailyDuration, weeklyDuration, monthlyDuration;

    public CallLogEntry() {
    }

    public CallLogEntry(String number, int duration, int type, long date) {
        this.number = number;
        this.duration = duration;
        this.type = type;
        this.date = date;
    }

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }

    /** The cached contact name of the row ("" when none). */
    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setDate(long date) { this.date = date; }

    /** Seconds of the row read by CallLogDurationReader.readCallDurationFromLog. */
    public int getDuration() { return duration; }

    public int getType() { return type; }

    public long getDate() { return date; }

    public void setOccasion(int occasion) { this.occasion = occasion; }

    public void setDailyCallCount(int count) { dailyCallCount = count; }

    public void setWeeklyCallCount(int count) { weeklyCallCount = count; }

    public void setMonthlyCallCount(int count) { monthlyCallCount = count; }

    public void setDailyDuration(int seconds) { dailyDuration = seconds; }

    public void setWeeklyDuration(int seconds) { weeklyDuration = seconds; }

    public void setMonthlyDuration(int seconds) { monthlyDuration = seconds; }

    /** Calls in the occasion's period. */
    public int getCallCount() {
        return occasion == 2 ? dailyCallCount : occasion == 1 ? weeklyCallCount : monthlyCallCount;
    }

    /** Seconds called in the occasion's period. */
    public long getCallDuration() {
        return occasion == 2 ? dailyDuration : occasion == 1 ? weeklyDuration : monthlyDuration;
    }

    /** Seconds called since the first of the month: all that a read with returnTotal sums. */
    public long getTotalDuration() {
        return monthlyDuration;
    }

    public String getCallCounterPeriod(Context context) {
        return "Calls with xxx " + periodText() + ": ";
    }

    public String getCallDurationPeriod(Context context) {
        return "Time on the phone with xxx " + periodText() + ": ";
    }

    private String periodText() {
        return occasion == 2 ? "today" : occasion == 1 ? "this week" : "this month";
    }

    @Override
    public String toString() {
        return "CallLogEntry{number=" + number + ", duration=" + duration + ", type=" + type + ", date=" + date
                + ", occasion=" + occasion + ", calls=" + dailyCallCount + "/" + weeklyCallCount + "/" + monthlyCallCount
                + ", durations=" + dailyDuration + "/" + weeklyDuration + "/" + monthlyDuration + "}";
    }
}
