/*
 * Reads the device call log for three uses: the newest entry for a one-shot change observer,
 * per-number call counts and durations for today, this week and this month, and one summary
 * sentence. readCallDetailsFromLog runs a query on a background thread and has getCallDuration
 * fill a CallLogEntry with period totals. It then stores the summary sentence as the call info
 * cache in the client config. The same shared instance also mutes and restores the ring volume,
 * keeping the earlier level in the device config between the two calls. Every path that queries
 * the call log checks READ_CALL_LOG first and returns early without it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.TelephonyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/*
    This class is responsible for reading call logs. It supports watching for changes in the call
    log and also fetching from the call log so an attached listener can display
    information about the last duration of a call.
 */
public class CallLogDurationReader {
    public static final String TAG = "jdh";
    @SuppressLint("StaticFieldLeak")
    public static CallLogDurationReader instance;

    public final Context context;

    /**
     * The context from the first call is stored in the shared instance, and contexts passed by
     * later callers are ignored.
     */
    public static CallLogDurationReader getInstance(Context context) {
        if (instance == null) {
            synchronized (CallLogDurationReader.class) {
                if (instance == null) {
                    instance = new CallLogDurationReader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Formats the wall-clock time written to the log at each read, as 24-hour hours, minutes and
     * seconds.
     */
    public final SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm:ss", Locale.US);

    /**
     * Holds the observer registered by registerCallLogListener so that unregisterCallLogListener
     * can remove it. It is null when none has been registered through this instance.
     */
    public ContentObserver callLogObserver;

    public CallLogDurationReader(Context context) {
        this.context = context;
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    public void unregisterCallLogListener(Context context) {
        if (callLogObserver != null) {
            ALog.INSTANCE.d(TAG, "unregisterCallLogListener: ");
            context.getApplicationContext().getContentResolver().unregisterContentObserver(callLogObserver);
            callLogObserver = null;
        }
    }

    /**
     * Returns the newest call-log row, since the query sorts by date descending and only the first
     * row is read. Returns null without permission, when the resolver gives no cursor, when the
     * log is empty, or when the newest number is "-1" or "-2". A corrupt-database exception is
     * caught and gives null, while other exceptions propagate. The cursor is closed in every case.
     */
    public final CallLogEntry readCallDurationFromLog() {
        if(!PermissionUtils.checkAndLogPermission(context, "android.permission.READ_CALL_LOG")) {
            return null;
        }
        ALog.INSTANCE.d(TAG, "readCallDurationFromLog at: " + timeFormat.format(new Date()));
        Cursor cursor = null;
        CallLogEntry entry = null;

        try {
            String[] fields = new String[] {
                    CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE
            };

            cursor = context.getApplicationContext().getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI, fields, null, null, CallLog.Calls.DATE + " DESC");

            if (cursor == null) {
                return null;
            }

            final int columnNumber = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            final int columnDuration = cursor.getColumnIndex(CallLog.Calls.DURATION);
            final int columnType = cursor.getColumnIndex(CallLog.Calls.TYPE);
            final int columnDate = cursor.getColumnIndex(CallLog.Calls.DATE);


            if (cursor.moveToFirst()) {
                String number = cursor.getString(columnNumber);
                int callDuration = cursor.getInt(columnDuration);
                int callType = cursor.getInt(columnType);
                long callDate = cursor.getLong(columnDate);
                if(TextUtils.equals("-2", number) || TextUtils.equals("-1", number)) {
                    return null;
                }

                entry = new CallLogEntry(number, callDuration, callType, callDate);

                ALog.INSTANCE.d(TAG, "readCallLog: " + entry.toString());
            }
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns at once and does the work on a new thread, so the call info cache is updated later.
     * The cache is cleared first, so a failed or empty lookup leaves an empty string rather than a
     * sentence about an earlier caller.
     */
    public void readCallDetailsFromLog(final String phonenumber, final String callerName) {
        if(!PermissionUtils.checkAndLogPermission(context, "android.permission.READ_CALL_LOG")) {
            ALog.INSTANCE.w(TAG, "readCallDetailsFromLog: Not permitted to use call log");
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    if(phonenumber == null) {
                        ALog.INSTANCE.w(TAG, "Phonenumber is null, can't readCallDetailsFromLog");
                        return;
                    }
                    CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setCallInfoCache("");
                    // The caller name goes into the sentence when it is non-empty; otherwise the
                    // raw number is used.
                    String tempCallerName = phonenumber;
                    if (!TextUtils.isEmpty(callerName)) {
                        tempCallerName = callerName;
                    }
                    ALog.INSTANCE.d(TAG, "readCallDetails thread callerName = " + tempCallerName);

                    // splitNationalNumber gives the national part at index 0 and the country code
                    // at index 1. It is called once for each part.
                    String tempPhonenumber = TelephonyUtil.splitNationalNumber(context, phonenumber)[0].trim();
                    String countryCode = TelephonyUtil.splitNationalNumber(context, phonenumber)[1].trim();

                    // The four spellings let the query match a number stored with or without its
                    // country prefix. For example, national part 1234 and country code 47 give
                    // 1234, 471234, +471234 and 00471234.
                    String callswithsecond = countryCode + tempPhonenumber;

                    String callswithplus = "+" + countryCode + tempPhonenumber;
                    String callswithzeros = "00" + countryCode + tempPhonenumber;

                    ALog.INSTANCE.d(TAG, "Phonenumbers to query are: " + tempPhonenumber + ", " + callswithsecond + ", " + callswithplus + ", " + callswithzeros + "");


                    String[] int_params = new String[]{tempPhonenumber, callswithsecond, callswithplus, callswithzeros};

                    //projection
                    String[] projection = {CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE};

                    String order = CallLog.Calls.DATE + " DESC";

                    //query
                    Cursor cursor = context.getApplicationContext().getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            projection,
                            "number in(?,?,?,?)",
                            int_params,
                            order);

                    if (cursor != null) {
                        ALog.INSTANCE.d(TAG, "cursor count = " + cursor.getCount());
                        // A configured period of 0 picks sentence kind 0, 1 or 2 at random. Any
                        // other value N selects kind N - 1, so a value of 4 gives kind 3, which
                        // only the checks below can turn into 0 or 1.
                        int chosenPeriod = CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getCallInfoPeriod();

                        int random = -1;
                        Random rand = new Random();
                        //assign the period based on the configured choice, or pick one at random
                        if (chosenPeriod == 0) {
                            random = rand.nextInt(3);
                        } else {
                            random = chosenPeriod - 1;
                        }

                        CallLogEntry callInfoObject = new CallLogEntry();

                        //fills values of callInfoObject

                        getCallDuration(cursor, true, callInfoObject);
                        ALog.INSTANCE.d(TAG, "callLogObject: " + callInfoObject);

                        long totalDuration =  callInfoObject.getTotalDuration();

                        // With no talk time at all, the call-count sentence is forced. Kind 3 with
                        // a total of at least 1000 becomes a random choice between count and
                        // duration when the entry's call duration is positive, and count
                        // otherwise. Kind 3 with a smaller total, or any other kind out of range,
                        // reaches the default branch and leaves the cache empty.
                        if (totalDuration == 0) {
                            random = 0;
                        } else {
                            if (random == 3 && totalDuration >= 1000) {
                                if (callInfoObject.getCallDuration() > 0) {
                                    random = rand.nextInt(2); //0 eller 1 (count of calls eller duration)
                                } else {
                                    random = 0;
                                }
                            }
                        }

                        ALog.INSTANCE.d(TAG, "totalDuration = " + totalDuration + ",       random = " + random);

                        String callDurationPeriod, callCounterPeriod, totalCallDuration;
                        long callDuration;

                        int callCount = -1;
                        // Each case fills a template by replacing "xxx" with the caller name and
                        // appending a value. The values are the call count, the entry's call
                        // duration as mm:ss, and the total duration as mm:ss. A null template
                        // leaves the cache empty.
                        switch (random) {
                            case 0: {
                                callCount = callInfoObject.getCallCount();
                                callCounterPeriod = callInfoObject.getCallCounterPeriod(context);
                                ALog.INSTANCE.d(TAG, "callCount = " + callCount + ",    callCounterPeriod = " + callCounterPeriod);

                                if (callCounterPeriod != null && callCount != -1) {
                                    String firstHalf_callCounterPeriod = callCounterPeriod.replace("xxx", tempCallerName);
                                    CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setCallInfoCache(firstHalf_callCounterPeriod + callCount);
                                }
                                break;
                            }
                            case 1: {
                                callDuration = callInfoObject.getCallDuration();
                                callDurationPeriod = callInfoObject.getCallDurationPeriod(context);
                                ALog.INSTANCE.d(TAG, "callDuration = " + callDuration + ",    callDurationPeriod = " + callDurationPeriod);

                                if (callDurationPeriod != null && callDuration != -1) {
                                    String firstHalf_callDurationPeriod = callDurationPeriod.replace("xxx", tempCallerName);
                                    CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setCallInfoCache(firstHalf_callDurationPeriod + formatDurationString(callDuration));
                                }
                                break;
                            }
                            case 2: {
                                // A total of -1 skips the sentence, so the cache stays cleared
                                // from the start of the thread.
                                if (totalDuration == -1) break;
                                totalCallDuration = DefaultStrings.getInstance(context).totalCallDurationText;
                                totalCallDuration = totalCallDuration.replace("xxx", tempCallerName);
                                ALog.INSTANCE.d(TAG, "totalDuration = " + totalDuration + ",    totalCallDuration = " + totalCallDuration);
                                CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setCallInfoCache(totalCallDuration + formatDurationString(totalDuration));
                                break;
                            }
                            default: {
                                CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setCallInfoCache("");
                                break;
                            }
                        }
                        cursor.close();
                    } else {
                        ALog.INSTANCE.w(TAG, "Cursor null, can't query contact");
                        return;
                    }
                    ALog.INSTANCE.d(TAG, "callInfoCache = " + CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getCallInfoCache());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Splits whole seconds into minutes and seconds and pads each to two digits. For example, 125
     * gives 2 and 5, so "02:05", and 6000 gives "100:00" because minutes are not capped. Zero or
     * negative input returns "00:00". The long is cast to int before dividing.
     */
    public final String formatDurationString(long dur) {
        String s = "00:00";

        if (dur > 0) {
            int i = (int) dur;
            int minutes = i / 60;
            int secondsNew = i % 60;
            ALog.INSTANCE.d(TAG, "minutes = " + minutes + ",     secs = " + secondsNew);

            if (minutes < 1) {
                s = "00:";
            } else if (minutes >= 1 && minutes < 10) {
                s = "0" + minutes + ":";
            } else {
                s = minutes + ":";
            }
            if (secondsNew == 0) {
                s = s + "00";
            } else if (1 <= secondsNew && secondsNew < 10) {
                s = s + "0" + secondsNew;
            } else {
                s = s + secondsNew;
            }
            ALog.INSTANCE.d(TAG, "getDurationString()    timeString = " + s);

        }
        return s;
    }


    /**
     * Rewinds the cursor and sorts each row by date into one of three buckets: today, earlier this
     * week, or earlier this month. It sums calls and durations per bucket. With returnTotal set,
     * the first row that fits no bucket ends the loop, which relies on the rows being sorted
     * newest first. The entry receives cumulative totals, so weekly includes today and monthly
     * includes the week.
     */
    @SuppressLint("MissingPermission")
    public final void getCallDuration(Cursor cursor, boolean returnTotal, CallLogEntry callLogEntry) {
        String tag = "getCallDuration";
        ALog.INSTANCE.d(TAG, tag + "(3)");

        int weeklyDur = 0;
        int totalDayDur = 0;
        int monthlyDur = 0;
        int weeklyCalls = 0;
        int dailyCallCounter = 0;
        int monthlyCalls = 0;
        int called = 0;

        if (cursor == null) {
            return;
        }
        cursor.moveToPosition(-1);


        final int columnDuration = cursor.getColumnIndex(CallLog.Calls.DURATION);
        final int columnDate = cursor.getColumnIndex(CallLog.Calls.DATE);

        //create calendar objects with todays date, monday this week, and first day this month
        Calendar cal_today = Calendar.getInstance();
        // Today's midnight starts the daily bucket. Comparisons use after, so a call exactly at a
        // boundary falls into the older bucket.
        cal_today.set(Calendar.HOUR_OF_DAY, 0);
        cal_today.set(Calendar.MINUTE, 0);
        cal_today.set(Calendar.SECOND, 0);

        Calendar cal_day = Calendar.getInstance();
        cal_day.setTimeInMillis(cal_today.getTimeInMillis());
        // Day-of-week value 2 is Calendar.MONDAY, so this copy marks the start of the current
        // week.
        cal_day.set(Calendar.DAY_OF_WEEK, 2);

        Calendar cal_month = Calendar.getInstance();
        cal_month.setTimeInMillis(cal_today.getTimeInMillis());
        // Day 1 of the current month marks the start of the monthly bucket.
        cal_month.set(Calendar.DAY_OF_MONTH, 1);

        ALog.INSTANCE.e(TAG, cal_day.getTime().toString());
        ALog.INSTANCE.e(TAG, cal_month.getTime().toString());

        boolean run = true;

        ArrayList<Long> dateList = new ArrayList<>();
        // run is checked after moveToNext, so the cursor advances once more before the loop stops.
        // Only the flag matters after that point.
        while (cursor.moveToNext() && run) {
            ALog.INSTANCE.d(TAG, "called = " + called);
            //get call duration variables
            long date = cursor.getLong(columnDate);
            int callDuration = cursor.getInt(columnDuration);

            //adds date to dateList and increases counter
            dateList.add(date);
            called++;

            //create calendar object with call date
            Calendar new_cal = Calendar.getInstance();
            new_cal.setTimeInMillis(date);

            //check if call date > today
            if (new_cal.after(cal_today)) {
                ALog.INSTANCE.d(TAG, "daily       duration = " + callDuration);
                totalDayDur += callDuration;
                dailyCallCounter++;
            }

            //check if daily call counter is at most 6000 and call date > monday
            else if (dailyCallCounter <= 6000 && new_cal.after(cal_day)) {
                ALog.INSTANCE.d(TAG, "weekly       duration = " + callDuration);
                weeklyDur += callDuration;
                weeklyCalls++;
                // Week days before the first of the month stay out of the monthly totals.
                if (!new_cal.after(cal_month)) {
                    // Example: a week call of 100 s dated before the 1st adds 100 to weeklyDur and
                    // -100 to monthlyDur, so the saved monthly sum leaves it out.
                    monthlyDur -= callDuration;
                    monthlyCalls--;
                }
            }

            //check if daily and weekly call counters are at most 6000 and call date > first day this month
            else if (dailyCallCounter <= 6000 && weeklyCalls <= 6000 && new_cal.after(cal_month)) {
                monthlyDur += callDuration;
                monthlyCalls++;
            }

            //any other call stops reading when returnTotal is set
            else if (returnTotal) {

                run = false;
            }
        }

        // Occasion is a random index below 1, 2 or 3. More than one call today allows 0 to 2.
        // Otherwise, more than one earlier call this week allows 0 or 1. Otherwise it is always 0.
        Random rand = new Random();
        int occasion = 1;
        //check if anything was called today
        if (dailyCallCounter > 1)
            occasion = 3;
            //then check weekly calls
        else if (weeklyCalls > 1)
            occasion = 2;

        callLogEntry.setOccasion(rand.nextInt(occasion));


        // Used only to log the date of each row read, including rows that fit no bucket.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        ALog.INSTANCE.i(TAG, "Called: " + called + " times");

        StringBuilder dateString = new StringBuilder();
        for (long stringDate : dateList) {
            dateString.append(dateFormat.format(stringDate)).append(", ");
        }
        ALog.INSTANCE.i(TAG, "Dates this was called: " + dateString.toString());
        ALog.INSTANCE.i(TAG, "--------------------------------");


        //save information to our object
        callLogEntry.setDailyCallCount(dailyCallCounter);
        // Example: today 2 calls totalling 90 s, one earlier week call of 100 s inside the month,
        // and one month call of 50 s give counts 2, 3 and 4 and durations 90, 190 and 240.
        callLogEntry.setWeeklyCallCount(dailyCallCounter + weeklyCalls);
        callLogEntry.setMonthlyCallCount(dailyCallCounter + weeklyCalls + monthlyCalls);
        callLogEntry.setDailyDuration(totalDayDur);
        callLogEntry.setWeeklyDuration(totalDayDur + weeklyDur);
        callLogEntry.setMonthlyDuration(totalDayDur + weeklyDur + monthlyDur);

    }


    /**
     * Registers a one-shot observer on the whole call log, including descendant URIs. The runnable
     * is the Handler that delivers the callbacks, and its call-log callback receives the result.
     * Without permission nothing is registered and callLogObserver keeps its earlier value.
     */
    public void registerCallLogListener(ThreadWorkRunnable runnable) {
        if(!PermissionUtils.checkAndLogPermission(context, "android.permission.READ_CALL_LOG")) return;
        callLogObserver = new ContentObserver(runnable) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                ALog.INSTANCE.d(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri.toString());
                // On the first change, the newest row is read, possibly null, and handed to the
                // callback. The observer then unregisters itself, so later changes are not
                // reported.
                CallLogEntry entry = readCallDurationFromLog();

                runnable.getCallLogCallback().onCallLogRead(entry);
                context.getApplicationContext().getContentResolver().unregisterContentObserver(this); //stop listening for changes
                super.onChange(selfChange, uri);
            }

            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }
        };
        context.getApplicationContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);

    }

    /**
     * On fixed-volume devices the ring level cannot be set, so the mute state is toggled and
     * volumeLevel is ignored. Otherwise the ring stream is set to volumeLevel, with the flag that
     * removes sound and vibration when muting.
     */
    public final void setVolume(AudioManager manager, int volumeLevel, boolean isMuted) {
        ALog.INSTANCE.d(TAG, "setVolume() - volumeLevel=" + volumeLevel + ", muteState=" + isMuted);
        ALog.INSTANCE.d(TAG, "Device has fixed volume = " + manager.isVolumeFixed());
        if (manager.isVolumeFixed()) {
            manager.adjustStreamVolume(
                    AudioManager.STREAM_RING,
                    AudioManager.ADJUST_TOGGLE_MUTE,
                    0);
            return;
        }
        manager.setStreamVolume(AudioManager.STREAM_RING, volumeLevel, isMuted ? AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE : 0);
    }


    /**
     * Muting saves the current ring volume in the device config and then sets it to 0. Unmuting
     * sets the ringer mode to normal and then restores the saved level. Calls should alternate,
     * since a second mute in a row would save the already-muted level. Any exception is printed
     * and swallowed.
     */
    @SuppressLint("MissingPermission")
    public void muteCall(boolean shouldMute) {
        final String tag = "muteCall";
        ALog.INSTANCE.i(TAG, tag + "() mute = " + shouldMute);
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            ALog.INSTANCE.d(TAG, tag + "() currentVolume=" + currentVolume);
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

            if (shouldMute) {
                configs.getDeviceConfig().setSavedRingVolume(currentVolume);
                setVolume(audioManager, 0, shouldMute);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                setVolume(audioManager, configs.getDeviceConfig().getSavedRingVolume(), shouldMute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
