/*
 * Holds global, mutable logging switches that callers check before they log, and setLevel keeps
 * the numeric level and three flags in step.
 */
package com.dorsalia.events.planner.calendar.log;

public class LogConfig {
    public static int defaultLevel = 2;
    public static int level = 3;

    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean debugEnabled = true;

    /**
     * Each flag needs a higher threshold: setLevel(2) turns on error and info but turns off debug,
     * and 0 or below turns off all three.
     */
    public static void setLevel(int logLevel) {
        LogConfig.level = logLevel;
        LogConfig.errorEnabled = (logLevel > 0);
        LogConfig.infoEnabled = (logLevel > 1);
        LogConfig.debugEnabled = (logLevel > 2);
    }
}
