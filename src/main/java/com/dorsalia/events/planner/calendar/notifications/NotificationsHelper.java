/*
 * Schedules, cancels and shows countdown reminder notifications. Each reminder row gets an
 * AlarmManager broadcast whose data URI is built from its notification id. startAllAlarms walks
 * countdowns whose notify time is still ahead and calls allRemindersScheduled, which goes through
 * scheduleReminder to scheduleAlarm for each reminder that is neither snoozed nor dismissed in the
 * last minute. When an alarm fires, showReminderFromIntent reloads the countdown and reminder,
 * posts the notification through showNotification and, for countdowns whose repeating value is not
 * 1, re-arms the reminder, as handleSnoozeAction also does. Shared state lives in two JSON maps in
 * the SharedPreferences file "PREF_NOTIFICATION_HELPER", holding snooze counts and dismiss
 * timestamps keyed by notification id.
 */
package com.dorsalia.events.planner.calendar.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.dorsalia.events.planner.calendar.AlarmReceiver;
import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.CountdownWidget;
import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.NotificationActionsBroadcastReceiver;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.db.CountdownRecord;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.db.EventCustomData;
import com.dorsalia.events.planner.calendar.db.EventsTable;
import com.dorsalia.events.planner.calendar.db.NotificationRecord;
import com.dorsalia.events.planner.calendar.db.RemindersTable;
import com.dorsalia.events.planner.calendar.db.SoundAndVibrateData;
import com.dorsalia.events.planner.calendar.sticker.FontAwesomeCachedDrawableMap;
import com.dorsalia.events.planner.calendar.sticker.StickerUtil;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.androidhive.fontawesome.FontDrawable;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class NotificationsHelper {

    /**
     * Rebuilds the same Intent that scheduleAlarm registers, with the same receiver, action and
     * data URI. PendingIntent matching compares those fields and ignores extras, so this lookup
     * finds the scheduled alarm. Any exception, for example from the alarm service, is logged at
     * debug level and swallowed.
     */
    public static void cancelAlarm(Context context, int notificationId, int countdownId) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("countdown_id_key", countdownId);
            intent.putExtra("notification_id_key", notificationId);
            final String action = "notification-" + notificationId;
            intent.setData(Uri.withAppendedPath(Uri.parse("com.dorsalia.events.planner.calendar.alarm://alarm/id/"), action));
            intent.setAction(action);
            // Request code 0 is shared by every alarm, so only the "notification-<id>" action and
            // data URI keep each reminder's PendingIntent distinct.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarmIntent != null) {
                // First removes the pending alarm from AlarmManager, then invalidates the
                // PendingIntent token itself.
                am.cancel(alarmIntent);
                alarmIntent.cancel();
            }
        }
        catch (Exception e) {
            Timber.tag("NotificationsHelper").d(e, "cancelAlarm");
        }
    }

    /**
     * Cancels the alarm of every reminder row that belongs to the countdown's eventId. With
     * dismissEvent true, each of those reminders also gets a snooze count of 0, which
     * allRemindersScheduled treats as not snoozed, so they can be scheduled again. The snooze map
     * is written back even when nothing changed. When the countdown has no reminders, the method
     * only closes the cursor.
     */
    public static void dismissCountdownNotifications(CountdownRecord countdownRecord, DatabaseHelper dbHelper, boolean dismissEvent) {
        CdwApp application = CdwApp.getInstance();

        Cursor reminders = dbHelper.getNotificationsCursor(countdownRecord.eventId);
        if (reminders != null && reminders.getCount() > 0) {
            // stores a set of [notification id] (key) with [snooze count] (value) associations
            Map<Integer, Integer> snoozeMap = loadSnoozeMap();
            // Column indexes are resolved once from the cursor and reused for every row.
            RemindersTable.Indexes reminderIndexes = new RemindersTable.Indexes(reminders);
            while (reminders.moveToNext()) {
                NotificationRecord notificationRecord = new NotificationRecord(reminders, reminderIndexes);
                // Passes the reminder's rowId and the countdown's eventId, the same pair that
                // scheduleReminder hands to scheduleAlarm, so the rebuilt Intent matches the
                // scheduled one.
                cancelAlarm(application, notificationRecord.rowId, countdownRecord.eventId);
                if (dismissEvent) {
                    snoozeMap.put(notificationRecord.rowId, 0); // counter reset to 0
                }
            }
            // Saved once after the loop rather than per row, so every reset lands in a single
            // write.
            saveSnoozeMap(snoozeMap);
        }
        if (reminders != null) {
            reminders.close();
        }
    }

    /**
     * Builds the broadcast used both for the Dismiss button and as the delete intent in
     * showNotification. It shares the data URI scheme with the alarm, but its action and target
     * component differ, so it never replaces the alarm's PendingIntent. notificationRecord may be
     * null, and then only the notification id is put into the extras.
     */
    public static PendingIntent createDismissIntent(Context context, int notificationId, NotificationRecord notificationRecord) {
        Intent dismissIntent = new Intent("com.dorsalia.events.planner.calendar.ACTION_DISMISS", null, context, NotificationActionsBroadcastReceiver.class);
        dismissIntent.putExtra("notification_id_key", notificationId);
        if (notificationRecord != null) {
            dismissIntent.putExtra("countdown_id_key", notificationRecord.eventId);
        }
        final String action = "notification-" + notificationId;
        dismissIntent.setData(Uri.withAppendedPath(Uri.parse("com.dorsalia.events.planner.calendar.alarm://alarm/id/"), action));
        return PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Built the same way as createDismissIntent but with the snooze action. showNotification
     * attaches it only while the reminder's snooze count is below 3.
     */
    public static PendingIntent createSnoozeIntent(Context context, int notificationId, NotificationRecord notificationRecord) {
        Intent snoozeIntent = new Intent("com.dorsalia.events.planner.calendar.ACTION_SNOOZE", null, context, NotificationActionsBroadcastReceiver.class);
        snoozeIntent.putExtra("notification_id_key", notificationId);
        if (notificationRecord != null) {
            snoozeIntent.putExtra("countdown_id_key", notificationRecord.eventId);
        }
        final String action = "notification-" + notificationId;
        snoozeIntent.setData(Uri.withAppendedPath(Uri.parse("com.dorsalia.events.planner.calendar.alarm://alarm/id/"), action));
        return PendingIntent.getBroadcast(context, 0, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Reads the dismiss map, which maps a notification id to a millisecond timestamp and is stored
     * as JSON under "PREF_DISMISS_MAP". The TypeToken makes Gson turn the JSON string keys back
     * into Integer and the values into Long, so lookups by an int rowId match. When nothing is
     * stored yet, an empty LinkedHashMap is returned. The raw Map return type leaves the key and
     * value types to the caller.
     */
    public static Map loadDismissMap() {
        CdwApp application = CdwApp.getInstance();
        SharedPreferences prefs = application.getSharedPreferences("PREF_NOTIFICATION_HELPER", Context.MODE_PRIVATE);
        final String prefKey = "PREF_DISMISS_MAP";
        Map result;
        String json = prefs.getString(prefKey, null);
        if (json != null) {
            java.lang.reflect.Type type = new TypeToken<Map<Integer, Long>>() {}.getType();
            result = new Gson().fromJson(json, type);
        } else {
            result = new LinkedHashMap();
        }
        return result;
    }

    /**
     * Returns the begin time of the first instance of a calendar-provider event that starts after
     * the window start. It returns 0 when no such instance exists or when the query throws. The
     * window runs one year ahead. For an ongoing event the window starts 5 minutes (300000 ms)
     * earlier. Example: with the event ongoing and the time 10:00, the window opens at 9:55, and
     * an instance that began at 9:58 is returned. With isEventOngoing false, the same instance is
     * not after 10:00 and is skipped.
     */
    public static long getNextInstanceTime(int eventId, boolean isEventOngoing) {
        Cursor cursor = null;
        try {
            long now = System.currentTimeMillis();
            long end = now + 31536000000L; // 1 year from now in milliseconds
            if (isEventOngoing) {
                now -= 300000L;
            }
            String[] INSTANCE_PROJECTION = new String[]{"begin"};
            final String INSTANCE_SORT = "begin ASC";
            final String INSTANCE_QUERY_SELECTION = "event_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(eventId)};

            // Construct the query with the desired date range.
            ContentResolver contentResolver = CdwApp.getInstance().getContentResolver();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes the range start and end as two appended path segments, both
            // in epoch milliseconds.
            ContentUris.appendId(builder, now);
            ContentUris.appendId(builder, end);

            // Submit the query
            cursor = contentResolver.query(builder.build(), INSTANCE_PROJECTION, INSTANCE_QUERY_SELECTION, selectionArgs, INSTANCE_SORT);
            // Rows come sorted by begin ascending, so the first begin strictly later than the
            // window start is the earliest match. Rows with an earlier or equal begin are passed
            // over.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final int beginIndex = cursor.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN);
                    final long begin = cursor.getLong(beginIndex);
                    if (begin > now) {
                        return begin;
                    }
                }
            }
        } catch (Throwable e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row qualifies, the cursor is null or empty, or an exception was logged.
        return 0;
    }

    /**
     * Counterpart of loadDismissMap for the snooze map, which maps a notification id to a snooze
     * count under "PREF_SNOOZE_MAP". A nonzero count makes allRemindersScheduled skip that
     * reminder. A count of 3 or more removes the Snooze button in showNotification.
     */
    public static Map loadSnoozeMap() {
        CdwApp application = CdwApp.getInstance();
        SharedPreferences prefs = application.getSharedPreferences("PREF_NOTIFICATION_HELPER", Context.MODE_PRIVATE);
        final String prefKey = "PREF_SNOOZE_MAP";
        Map result;
        String json = prefs.getString(prefKey, null);
        if (json != null) {
            java.lang.reflect.Type type = new TypeToken<Map<Integer, Integer>>() {}.getType();
            result = new Gson().fromJson(json, type);
        } else {
            result = new LinkedHashMap();
        }
        return result;
    }

    /**
     * Handles the Snooze action using the ids that createSnoozeIntent put into the extras. A
     * missing countdown id defaults to 0 and nothing happens. The reminder is re-armed through
     * scheduleReminder only when the countdown is not archived, the reminder row still exists and
     * repeating is not 1. The reference time passed in is one minute ahead of now.
     */
    public static void handleSnoozeAction(Intent intent) {
        int notificationId = intent.getIntExtra("notification_id_key", 0);
        int countdownId = intent.getIntExtra("countdown_id_key", 0);

        if (countdownId > 0) {
            // find an event
            DatabaseHelper dbHelper = new DatabaseHelper();
            Cursor cursor = dbHelper.getCountdownCursor(countdownId);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        EventsTable.Indexes indexes = new EventsTable.Indexes(cursor);
                        CountdownRecord countdown = new CountdownRecord(cursor, indexes);

                        if (!countdown.archived) {
                            // find countdown notification
                            NotificationRecord notification = dbHelper.getNotification(notificationId);
                            if (notification != null) {
                                // scheduleReminder recomputes the reminder time from the
                                // countdown, not from this calendar. The one-minute shift only
                                // moves its 30-second cutoff, so the alarm is set only if the
                                // computed time is at least 30 s after the real present. Example:
                                // at 12:00:00 the reference is 12:01:00. A reminder at 12:00:20
                                // gives a difference of -40 s and is skipped; one at 12:00:40
                                // gives -20 s and is set.
                                if (countdown.repeating != 1) {
                                    Calendar triggerTimeCalendar = Calendar.getInstance();
                                    triggerTimeCalendar.add(Calendar.MINUTE, 1);

                                    // set alarm
                                    scheduleReminder(countdown, notification, triggerTimeCalendar);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Arms an RTC_WAKEUP alarm that sends AlarmReceiver both ids at triggerTime, given in epoch
     * ms. Below API level S the alarm is always exact. From S on, it is exact only when
     * canScheduleExactAlarms allows it; otherwise an inexact alarm is set, which the system may
     * defer. The method returns false only on IllegalStateException, which makes
     * allRemindersScheduled report failure and startAllAlarms retry with cancelAll. Any other
     * exception is logged and the method still returns true.
     */
    public static boolean scheduleAlarm(int notificationId, int countdownId, long triggerTime) {
        try {
            Context context = CdwApp.getInstance();

            final String action = "notification-" + notificationId;
            Intent intent = new Intent(context, AlarmReceiver.class);
            // The data URI carries the notification id, so distinct reminders get distinct
            // PendingIntents despite the shared request code 0. Scheduling the same id again
            // replaces the earlier alarm, and FLAG_UPDATE_CURRENT refreshes its extras.
            intent.setData(Uri.withAppendedPath(Uri.parse("com.dorsalia.events.planner.calendar.alarm://alarm/id/"), action));
            intent.setAction(action);
            intent.putExtra("countdown_id_key", countdownId);
            intent.putExtra("notification_id_key", notificationId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
            else {
                if (am.canScheduleExactAlarms()) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                }
                else {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                }
            }
            return true;
        }
        catch (IllegalStateException e1) {
            Timber.tag("NotificationsHelper").d(e1, "scheduleAlarm err1");
            return false;
        }
        catch (Exception e2) {
            Timber.tag("NotificationsHelper").d(e2, "scheduleAlarm err2");
            return true;
        }
    }

    /**
     * Computes the reminder time as the countdown's notify time with seconds zeroed, minus the
     * record's days, hours and minutes, each applied only when positive, then arms it with
     * scheduleAlarm. Example: a notify time of 10:00:45 on the 5th with days 1, hours 2 and
     * minutes 30 gives 07:30:00 on the 4th. A time more than 30 s before the reference time is not
     * scheduled but still returns true, so a stale reminder never triggers the failure retry.
     * Anything later, including up to 30 s in the past, is handed to AlarmManager.
     */
    public static boolean scheduleReminder(CountdownRecord countdownRecord, NotificationRecord notificationRecord, Calendar now) {
        Calendar countdownDate = countdownRecord.getNotifyCalendar(false);
        // reset seconds
        countdownDate.set(Calendar.SECOND, 0);
        // notification time minus n days
        if (notificationRecord.days > 0)
            countdownDate.add(Calendar.DAY_OF_MONTH, -notificationRecord.days);
        // notification time minus n hours
        if (notificationRecord.hours > 0)
            countdownDate.add(Calendar.HOUR_OF_DAY, -notificationRecord.hours);
        // notification time minus n minutes
        if (notificationRecord.minutes > 0)
            countdownDate.add(Calendar.MINUTE, -notificationRecord.minutes);

        long countdownTime = countdownDate.getTimeInMillis();
        long timeDifference = countdownTime - now.getTimeInMillis();
        if (timeDifference < 0 && Math.abs(timeDifference) > 30000) { //30 second
            return true;
        }

        return scheduleAlarm(notificationRecord.rowId, countdownRecord.eventId, countdownTime);
    }

    /**
     * Schedules every eligible reminder of one countdown against the current time and discards the
     * success flag.
     */
    public static void scheduleForCountdown(CountdownRecord countdownRecord) {
        DatabaseHelper dbHelper = new DatabaseHelper();
        Calendar now = Calendar.getInstance();
        allRemindersScheduled(dbHelper, countdownRecord, now);
    }

    /**
     * Returns false when at least one scheduleReminder call fails; reminders skipped below count
     * as success. The snooze and dismiss maps are read once per call. An exception part way
     * through the loop is logged and leaves result as it stood, so the remaining rows are not
     * visited.
     */
    public static boolean allRemindersScheduled(DatabaseHelper dbHelper, CountdownRecord countdownRecord, Calendar now) {
        boolean result = true;
        Cursor reminders = null;
        try {
            reminders = dbHelper.getNotificationsCursor(countdownRecord.eventId);
            if (reminders != null && reminders.getCount() > 0) {
                Map<Integer, Integer> snoozeMap = loadSnoozeMap();
                Map<Integer, Long> dismissMap = loadDismissMap();
                RemindersTable.Indexes reminderIndexes = new RemindersTable.Indexes(reminders);
                while (reminders.moveToNext()) {
                    NotificationRecord notificationRecord = new NotificationRecord(reminders, reminderIndexes);

                    // Both maps are keyed by the reminder's rowId. That is the same value
                    // scheduleAlarm and showNotification use as the notification id.
                    Integer snoozeCount = snoozeMap.get(notificationRecord.rowId);
                    Long timestamp = dismissMap.get(notificationRecord.rowId);

                    if (snoozeCount != null && snoozeCount != 0) // has been snoozed (&& is alive)
                        continue;

                    // Example: for a reminder dismissed at 12:00:00, a call at 12:00:45 skips it
                    // (45000 ≤ 60000), while a call at 12:01:01 schedules it.
                    if (timestamp != null && (System.currentTimeMillis() - timestamp <= 60000)) // has been dismised last min
                        continue;

                    //schedule
                    if (!scheduleReminder(countdownRecord, notificationRecord, now)) {
                        result = false;
                    }
                }
            }
        }
        catch (Exception e) {
            Timber.tag("NotificationsHelper").d(e, "scheduleNotifications");
        }
        finally {
            if (reminders != null) {
                reminders.close();
            }
        }
        return result;
    }

    /**
     * Serializes the dismiss map to JSON with Gson, which writes the integer keys as JSON strings.
     * apply writes to disk asynchronously, but later reads through the same SharedPreferences see
     * the new value at once.
     */
    public static void saveDismissMap(Map<Integer, Long> dismissMap) {
        CdwApp application = CdwApp.getInstance();
        SharedPreferences prefs = application.getSharedPreferences("PREF_NOTIFICATION_HELPER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String prefKey = "PREF_DISMISS_MAP";
        String json = new Gson().toJson(dismissMap);
        editor.putString(prefKey, json);
        editor.apply();
    }

    /**
     * Counterpart of saveDismissMap for the snooze map, stored under "PREF_SNOOZE_MAP".
     */
    public static void saveSnoozeMap(Map<Integer, Integer> snoozeMap) {
        CdwApp application = CdwApp.getInstance();
        SharedPreferences prefs = application.getSharedPreferences("PREF_NOTIFICATION_HELPER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String prefKey = "PREF_SNOOZE_MAP";
        String json = new Gson().toJson(snoozeMap);
        editor.putString(prefKey, json);
        editor.apply();
    }

    /**
     * Builds and posts the reminder notification under notificationId. The channel and sound
     * follow the record's two flags, which per-reminder entries in the countdown's custom data can
     * override. The large icon is rendered from the sticker, and the body joins the title with
     * monthsAndWeeksValues. Any failure, such as malformed custom-data JSON, is logged and no
     * notification is shown.
     */
    public static void showNotification(Context context, CountdownRecord countdownRecord, String monthsAndWeeksValues, int notificationId, NotificationRecord notificationRecord) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent resultIntent = new Intent(context, CountdownWidget.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("notification_id_key", notificationId);
            if (notificationRecord != null) {
                resultIntent.putExtra("countdown_id_key", notificationRecord.eventId);
            }

            // The request code is the notification id. Tap intents for different notifications
            // differ only in extras, so with one shared code, FLAG_UPDATE_CURRENT would overwrite
            // the extras of earlier notifications.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Resources res = context.getResources();
            Bitmap bitmapLargeIcon = null;
            NotificationCompat.Builder builder;

            Gson gson = new Gson();
            // A null customData string makes Gson return null, and then no override applies and
            // the default sticker is used.
            EventCustomData customData = gson.fromJson(countdownRecord.customData, EventCustomData.class);
            if (notificationRecord != null && customData != null && customData.getSoundAndVibrateDataMap() != null && !customData.getSoundAndVibrateDataMap().isEmpty()) {
                // The override map is keyed by the reminder's rowId. Its sound flag goes into
                // secondActive and its vibrate flag into firstActive, and this mutates the
                // caller's record.
                SoundAndVibrateData data = (SoundAndVibrateData) customData.getSoundAndVibrateDataMap().get(notificationRecord.rowId);
                if (data != null) {
                    notificationRecord.secondActive = data.getSound();
                    notificationRecord.firstActive = data.getVibrate();
                }
            }

            // Channel choice: both flags on uses "channel_02"; only secondActive uses
            // "channel_03"; only firstActive uses "channel_04"; neither flag uses "channel_02"
            // marked silent; a null record uses "channel_02". Each branch calls a
            // NotificationChannelHelper register method just before naming its channel id.
            if (notificationRecord != null) {
                if (notificationRecord.secondActive) {
                    if (notificationRecord.firstActive) {
                        NotificationChannelHelper.newInstance(context).registerDefaultChannel();
                        builder = new NotificationCompat.Builder(context, "channel_02");
                    }
                    else {
                        NotificationChannelHelper.newInstance(context).registerSilentChannel();
                        builder = new NotificationCompat.Builder(context, "channel_03");
                    }
                }
                else {
                    if (notificationRecord.firstActive) {
                        NotificationChannelHelper.newInstance(context).registerMutedChannel();
                        builder = new NotificationCompat.Builder(context, "channel_04");
                    }
                    else {
                        NotificationChannelHelper.newInstance(context).registerDefaultChannel();
                        builder = new NotificationCompat.Builder(context, "channel_02");
                        builder.setSilent(true);
                    }
                }
            }
            else {
                NotificationChannelHelper.newInstance(context).registerDefaultChannel();
                builder = new NotificationCompat.Builder(context, "channel_02");
            }

            // Sticker type 1 draws the stickerUri string itself as 47 sp black text into a bitmap.
            // Type 2 draws a cached font icon. Any other type loads stickerUri as an image through
            // Glide. An empty sticker, or a render that leaves no bitmap, falls back to
            // R.drawable.default_sticker.
            if (customData != null && !TextUtils.isEmpty(customData.getStickerUri())) {
                if (customData.getStickerType() == 1) {
                    TextView tvSticker = new TextView(context);
                    int stickerSize = (int) GraphicUtils.getDimension(context.getResources(), R.dimen.sticker_size);
                    tvSticker.setLayoutParams(new LinearLayout.LayoutParams(stickerSize, stickerSize));
                    tvSticker.setGravity(Gravity.CENTER);
                    tvSticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 47.0F);
                    tvSticker.setTextColor(Color.BLACK);
                    tvSticker.setText(customData.getStickerUri());
                    tvSticker.setBackgroundColor(Color.TRANSPARENT);

                    // The off-screen view is never attached to a window, so it is laid out by hand
                    // to the sticker size before drawing. Without that layout call it would have
                    // no size to draw into.
                    bitmapLargeIcon = Bitmap.createBitmap(stickerSize, stickerSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapLargeIcon);
                    tvSticker.layout(0, 0, stickerSize, stickerSize);
                    tvSticker.draw(canvas);
                }
                else if (customData.getStickerType() == 2) {
                    // getBackgroundColor is reused here as the value passed to
                    // StickerUtil.getStickerColor, and anything 0 or below becomes 1. The string
                    // resource whose name equals stickerUri supplies the glyph. A name ending in
                    // "solid" passes true for the FontDrawable's solid flag.
                    int size = (customData.getBackgroundColor() > 0) ? customData.getBackgroundColor() : 1;
                    int resId = context.getResources().getIdentifier(customData.getStickerUri(), "string", context.getPackageName());
                    boolean solid = customData.getStickerUri().endsWith("solid");
                    // Drawables are cached across calls under "<resId>_<size>", so resId 42 with a
                    // value of 0 gives "42_1". Repeated notifications with the same icon and tint
                    // reuse one FontDrawable.
                    final String key = resId + "_" + size;
                    FontDrawable fd = FontAwesomeCachedDrawableMap.getInstance().get(key);
                    if (fd == null) {
                        fd = new FontDrawable(context, resId, solid, false);
                        fd.setTextColor(StickerUtil.getStickerColor(context, size));
                        FontAwesomeCachedDrawableMap.getInstance().put(key, fd);
                    }

                    ImageView iconPreview = new ImageView(context);
                    int stickerSize = (int) GraphicUtils.getDimension(context.getResources(), R.dimen.sticker_size);
                    iconPreview.setLayoutParams(new LinearLayout.LayoutParams(stickerSize, stickerSize));
                    iconPreview.setImageDrawable(fd);

                    bitmapLargeIcon = Bitmap.createBitmap(stickerSize, stickerSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapLargeIcon);
                    iconPreview.layout(0, 0, stickerSize, stickerSize);
                    iconPreview.draw(canvas);
                }
                else {
                    BitmapTransformation bmpTransformation;
                    // A nonzero stickerFit crops the image to fill the square, while zero fits the
                    // whole image inside it. Either way, corners are then rounded by
                    // sticker_corner_radius.
                    if (customData.getStickerFit() != 0) {
                        bmpTransformation = new CenterCrop();
                    }
                    else {
                        bmpTransformation = new FitCenter();
                    }

                    DiskCacheStrategy diskCacheStrategy;
                    // URIs starting with "http", which includes "https", keep their downloaded
                    // data in Glide's disk cache. Other URIs are not disk-cached.
                    if (customData.getStickerUri().startsWith("http")) {
                        diskCacheStrategy = DiskCacheStrategy.DATA;
                    }
                    else {
                        diskCacheStrategy = DiskCacheStrategy.NONE;
                    }

                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions = requestOptions
                            .transform(bmpTransformation, new RoundedCorners((int) GraphicUtils.getDimension(context.getResources(), R.dimen.sticker_corner_radius)))
                            .diskCacheStrategy(diskCacheStrategy)
                            .override((int) GraphicUtils.getDimension(context.getResources(), R.dimen.sticker_size));

                    try {
                        // submit().get() blocks the calling thread until Glide delivers the
                        // bitmap, using default_sticker as the error drawable. An exception leaves
                        // bitmapLargeIcon null, and the check below supplies the default.
                        bitmapLargeIcon = Glide.with(context).asBitmap().load(customData.getStickerUri()).apply(requestOptions)
                                .error(context.getResources().getDrawable(R.drawable.default_sticker)).submit().get();
                    }
                    catch (Exception e) {
                        Timber.w(e);
                    }
                }
                if (bitmapLargeIcon == null)
                    bitmapLargeIcon = BitmapFactory.decodeResource(res, R.drawable.default_sticker);
            }
            else {
                bitmapLargeIcon = BitmapFactory.decodeResource(res, R.drawable.default_sticker);
            }

            // A null or empty title is replaced by the untitled_event string everywhere it is
            // shown.
            String givenTitle = countdownRecord.title;
            if (TextUtils.isEmpty(givenTitle)) {
                givenTitle = context.getString(R.string.untitled_event);
            }

            // The expanded view shows the title and monthsAndWeeksValues on two lines. The
            // collapsed view shows the fixed notification_text as the title and the event title as
            // its text.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(givenTitle + "\n" + monthsAndWeeksValues);
            builder = builder
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(bitmapLargeIcon)
                    .setTicker(givenTitle)
                    .setWhen(System.currentTimeMillis())
                    .setColor(context.getResources().getColor(R.color.notification_color))
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(res.getString(R.string.notification_text))
                    .setContentText(givenTitle)
                    .setStyle(bigTextStyle);

            // An explicit default notification sound is requested only when secondActive is on;
            // that is the flag the custom-data sound setting feeds.
            if (notificationRecord != null && notificationRecord.secondActive) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            builder.setLights(Color.WHITE, 800, 3000);
            // Swiping the notification away sends the same broadcast as the Dismiss button, so
            // both paths reach the same handler.
            builder.setDeleteIntent(createDismissIntent(context, notificationId, notificationRecord));
            builder.addAction(0, context.getString(R.string.dismiss), createDismissIntent(context, notificationId, notificationRecord));
            // Snooze is offered while the count is absent or below 3: counts 0, 1 and 2 show the
            // button, and 3 hides it.
            Map<Integer, Integer> snoozeMap = loadSnoozeMap();
            Integer snoozeCount = snoozeMap.get(notificationId);
            if (snoozeCount == null || snoozeCount < 3)
                builder.addAction(0, context.getString(R.string.snooze), createSnoozeIntent(context, notificationId, notificationRecord));

            // Posting under the same id replaces any earlier notification for this reminder.
            notificationManager.notify(notificationId, builder.build());
        }
        catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Alarm entry point; it reads the ids that scheduleAlarm put into the AlarmReceiver intent,
     * and a missing countdown id of 0 does nothing. It loads the countdown and replaces its custom
     * data with the entry from getCustomDataMap("CALENDEX", eventId) when one exists. It shows the
     * notification and, when repeating is not 1, re-arms the reminder as handleSnoozeAction does.
     * Archived countdowns and deleted reminders produce nothing. Any Throwable is logged, and the
     * cursor is always closed.
     */
    public static void showReminderFromIntent(Intent intent) {
        int notificationId = intent.getIntExtra("notification_id_key", 0);
        int countdownId = intent.getIntExtra("countdown_id_key", 0);

        if (countdownId > 0) {
            CdwApp application = CdwApp.getInstance();
            DatabaseHelper dbHelper = new DatabaseHelper();// find an event
            Cursor cursor = dbHelper.getCountdownCursor(countdownId);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        EventsTable.Indexes indexes = new EventsTable.Indexes(cursor);
                        CountdownRecord countdown = new CountdownRecord(cursor, indexes);
                        Map<Integer, String> customDataMap = dbHelper.getCustomDataMap("CALENDEX", countdown.eventId);
                        String customData = customDataMap.get(countdown.eventId);
                        if (customData != null) {
                            countdown.setCustomData(customData);
                        }

                        if (!countdown.archived) {
                            NotificationRecord notification = dbHelper.getNotification(notificationId);
                            if (notification != null) {
                                showNotification(application,
                                        countdown,
                                        DateUtils.formatDateTime(application, countdown.getNotifyCalendar((notification.mode == 0)).getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR),
                                        notificationId,
                                        notification);

                                if (countdown.repeating != 1) {
                                    Calendar triggerTimeCalendar = Calendar.getInstance();
                                    triggerTimeCalendar.add(Calendar.MINUTE, 1);
                                    scheduleReminder(countdown, notification, triggerTimeCalendar);
                                }
                            }
                        }
                    }
                } catch (Throwable ex) {
                    Timber.e(ex);
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Rebuilds all reminder alarms. With cancelAll, both maps are cleared first so no reminder is
     * skipped as snoozed or recently dismissed, and alarms of upcoming countdowns are cancelled
     * before scheduling. If any scheduling fails during a run with cancelAll false, the method
     * calls itself once with cancelAll true. That call cannot recurse again, because the retry
     * requires cancelAll false.
     */
    public static void startAllAlarms(boolean cancelAll) {
        Timber.d("startAllAlarms called, cancel=%s", cancelAll);

        if (cancelAll) {
            saveSnoozeMap(new LinkedHashMap());
            saveDismissMap(new LinkedHashMap());
        }

        DatabaseHelper dbHelper = new DatabaseHelper();
        boolean result = true;
        Calendar now = Calendar.getInstance();

        MainAppData appData = MainAppData.getInstance();
        // With holidays shown, the getEventNotificationCursor(true) set is both cancelled and
        // scheduled. Otherwise that set is only cancelled, when cancelAll is set, and the
        // getEventNotificationCursor(false) set is scheduled.
        if (appData.isShowHolidays()) {
            Cursor cursor = dbHelper.getEventNotificationCursor(true);
            if (cursor != null && cursor.getCount() > 0) {
                EventsTable.Indexes indexes = new EventsTable.Indexes(cursor);
                while (cursor.moveToNext()) {
                    CountdownRecord countdown = new CountdownRecord(cursor, indexes);

                    // Only the countdown's own notify time is tested here. Reminders offset before
                    // it that are already past are dropped later by scheduleReminder's 30-second
                    // rule.
                    Calendar countdownDate = countdown.getNotifyCalendar(false);

                    // checking past countdowns!!!
                    if (countdownDate.getTimeInMillis() >= now.getTimeInMillis()) {
                        if (cancelAll) {
                            // dismissEvent false cancels alarms but leaves snooze counts, which
                            // were already emptied by the clear above.
                            dismissCountdownNotifications(countdown, dbHelper, false);
                        }

                        //schedule
                        if (!allRemindersScheduled(dbHelper, countdown, now)) {
                            result = false;
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        else {
            if (cancelAll) {
                Cursor cursor = dbHelper.getEventNotificationCursor(true);
                if (cursor != null && cursor.getCount() > 0) {
                    EventsTable.Indexes indexes = new EventsTable.Indexes(cursor);
                    while (cursor.moveToNext()) {
                        CountdownRecord countdown = new CountdownRecord(cursor, indexes);

                        Calendar countdownDate = countdown.getNotifyCalendar(false);

                        // checking past countdowns!!!
                        if (countdownDate.getTimeInMillis() >= now.getTimeInMillis()) {
                            dismissCountdownNotifications(countdown, dbHelper, false);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            Cursor cursor = dbHelper.getEventNotificationCursor(false);
            if (cursor != null && cursor.getCount() > 0) {
                EventsTable.Indexes indexes = new EventsTable.Indexes(cursor);
                while (cursor.moveToNext()) {
                    CountdownRecord countdownRecord = new CountdownRecord(cursor, indexes);

                    Calendar countdownDate = countdownRecord.getNotifyCalendar(false);

                    // checking past countdowns!!!
                    if (countdownDate.getTimeInMillis() >= now.getTimeInMillis()) {
                        //schedule
                        if (!allRemindersScheduled(dbHelper, countdownRecord, now))
                            result = false;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // result turns false only when scheduleAlarm hit an IllegalStateException somewhere in the
        // loops above.
        if (!result && !cancelAll) {
            Timber.d("startAllAlarms retry, cancel=true");
            startAllAlarms(true);
        }
    }
}
