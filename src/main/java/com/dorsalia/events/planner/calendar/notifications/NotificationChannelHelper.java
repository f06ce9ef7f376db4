/*
 * Builds five Android notification channels with the fixed IDs channel_01 to channel_05 and
 * registers them with the system notification manager, either one at a time or all together. It
 * also builds a notification for channel_05 that opens NotificationDummyActivity when tapped. The
 * context field supplies string resources and the system service for every method. Each register
 * method catches and logs any exception instead of throwing, so callers carry on even when
 * registration fails.
 */
package com.dorsalia.events.planner.calendar.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.dorsalia.events.planner.calendar.NotificationDummyActivity;
import com.dorsalia.events.planner.calendar.R;

import timber.log.Timber;

public class NotificationChannelHelper {
    /**
     * Used for channel names, the notification service and the builder, while buildNotification
     * takes a separate context for its intent and texts.
     */
    public final Context context;

    public NotificationChannelHelper(Context context) {
        this.context = context;
    }

    public static NotificationChannelHelper newInstance(Context context) {
        return new NotificationChannelHelper(context);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * channel_01 is kept out of the user's way: minimum importance, no badge, no lights, no sound,
     * and hidden on the lock screen.
     */
    public NotificationChannel createHomescreenWidgetChannel() {
        NotificationChannel channel;
        String CHANNEL_ID = "channel_01";
        int importance;

        importance = NotificationManager.IMPORTANCE_MIN;
        CharSequence name = "Homescreen widget service";
        channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription("Counting minutes in background for homescreen widgets");
        channel.setShowBadge(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        return channel;
    }

    /**
     * channel_02 has high importance, green lights, vibration and the platform's default sound,
     * and its name and description come from resources.
     */
    public NotificationChannel createDefaultChannel() {
        NotificationChannel channel;
        String CHANNEL_ID = "channel_02";
        int importance;

        importance = NotificationManager.IMPORTANCE_HIGH;
        CharSequence name = context.getString(R.string.channel_name);
        String description = context.getString(R.string.channel_description);
        channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(true);

        return channel;
    }

    /**
     * channel_03 has the same settings as channel_02 except that vibration is off, and its sound
     * stays at the default.
     */
    public NotificationChannel createSilentChannel() {
        NotificationChannel channel;
        String CHANNEL_ID = "channel_03";
        int importance;

        importance = NotificationManager.IMPORTANCE_HIGH;
        CharSequence name = context.getString(R.string.channel_name);
        String description = context.getString(R.string.channel_description);
        channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(false);

        return channel;
    }

    /**
     * channel_04 has the same settings as channel_02 but clears the sound and keeps vibration.
     * Channels 02 to 04 share one visible name, so only their IDs tell them apart.
     */
    public NotificationChannel createMutedChannel() {
        NotificationChannel channel;
        String CHANNEL_ID = "channel_04";
        int importance;

        importance = NotificationManager.IMPORTANCE_HIGH;
        CharSequence name = context.getString(R.string.channel_name);
        String description = context.getString(R.string.channel_description);
        channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.setSound(null, null);
        channel.enableVibration(true);

        return channel;
    }

    /**
     * channel_05 sets only its name and low importance, so it has no description and every other
     * setting stays at the platform default.
     */
    public final NotificationChannel createLowPriorityChannel() {
        String CHANNEL_ID = "channel_05";
        int importance = NotificationManager.IMPORTANCE_LOW;
        CharSequence name = context.getString(R.string.channel_name);
        return new NotificationChannel(CHANNEL_ID, name, importance);
    }

    /**
     * The channel_05 registration runs first, so the notification is posted to a channel the
     * system already knows. The parameter context builds the intent and texts, while the builder
     * itself uses the field.
     */
    public Notification buildNotification(Context context) {
        String CHANNEL_ID = "channel_05";
        Notification notification;
        Intent intent = new Intent(context, NotificationDummyActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        // FLAG_UPDATE_CURRENT lets repeated calls with request code 0 update the same
        // PendingIntent instead of creating new ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        registerLowPriorityChannel();
        notification = new NotificationCompat.Builder(this.context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .build();
        return notification;
    }

    /**
     * Calling this again for an existing channel ID does not undo the changes the user has made to
     * that channel's settings.
     */
    public void registerDefaultChannel() {
        try {
            NotificationManager mNotificationManager = getNotificationManager();
            mNotificationManager.createNotificationChannel(createDefaultChannel());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void registerSilentChannel() {
        try {
            NotificationManager mNotificationManager = getNotificationManager();
            mNotificationManager.createNotificationChannel(createSilentChannel());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void registerMutedChannel() {
        try {
            NotificationManager mNotificationManager = getNotificationManager();
            mNotificationManager.createNotificationChannel(createMutedChannel());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void registerLowPriorityChannel() {
        try {
            NotificationManager mNotificationManager = getNotificationManager();
            mNotificationManager.createNotificationChannel(createLowPriorityChannel());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * All five registrations share one try block, so an exception stops the rest. For example, a
     * failure on channel_03 leaves channel_04 and channel_05 unregistered.
     */
    public void registerAllChannels() {
        try {
            NotificationManager mNotificationManager = getNotificationManager();
            mNotificationManager.createNotificationChannel(createHomescreenWidgetChannel());
            mNotificationManager.createNotificationChannel(createDefaultChannel());
            mNotificationManager.createNotificationChannel(createSilentChannel());
            mNotificationManager.createNotificationChannel(createMutedChannel());
            mNotificationManager.createNotificationChannel(createLowPriorityChannel());
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
