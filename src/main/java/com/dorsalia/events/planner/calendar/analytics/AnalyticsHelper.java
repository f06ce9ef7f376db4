/*
 * Sends named events to Firebase Analytics through one shared helper, dropping a repeat of the
 * same event name within one second. Every logEvent call checks a static name-to-timestamp map,
 * forwards to Firebase only when that check passes, and catches and logs any exception instead of
 * throwing.
 */
package com.dorsalia.events.planner.calendar.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class AnalyticsHelper {
    public final FirebaseAnalytics analytics;
    public static AnalyticsHelper instance;

    private static final long DEBOUNCE_MS = 1000;
    /**
     * Static, so every instance shares it. It holds the time each event name was last actually
     * sent.
     */
    public static final Map<String, Long> cache = new HashMap<>();

    public AnalyticsHelper(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * The Context only matters on the first call; later calls return the existing instance.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    //  Логирование без параметров
    public void logEvent(@NonNull String eventName) {
        logEvent(eventName, null);
    }

    //  Логирование с параметрами
    public void logEvent(@NonNull String eventName, @Nullable Bundle params) {
        try {
            // The check is keyed by name alone, so a repeat with different params inside the
            // window is still dropped.
            if ((isDebounced(eventName))) {
                Timber.d("Analytics: Debounced event: %s", eventName);
                return;
            }
            analytics.logEvent(eventName, params);
            Timber.d("Analytics: Logged event: %s", eventName);
        } catch (Exception e) {
            Timber.e(e, "Analytics: Failed to log event: %s", eventName);
        }
    }

    /**
     * Событие показа диалога с предложением повторить запрос разрешения.
     *
     * @param permType Тип запрашиваемого разрешения
     */
    public void showPermRetryDialogEvent(@Nullable String permType) {
        Bundle params = new Bundle();
        // A null permType still sends the event, with an empty Bundle.
        if (permType != null) params.putString("perm_type", permType);
        logEvent("perm_retry_dialog_show", params);
    }

    /**
     * Событие показа диалога отказа в разрешении.
     *
     * @param permType Тип запрашиваемого разрешения
     */
    public void showPermDeniedDialogEvent(@Nullable String permType) {
        Bundle p = new Bundle();
        if (permType != null) p.putString("perm_type", permType);
        logEvent("perm_denied_dialog_show", p);
    }


    public final boolean isDebounced(@NonNull String eventName) {
        long now = System.currentTimeMillis();
        Long lastTs = cache.get(eventName);

        // Example: an event sent at 1000 and repeated at 1500 (500 < 1000) is dropped without
        // updating the stored time, so a call at 2100 is sent and stores 2100.
        if (lastTs != null && (now - lastTs) < DEBOUNCE_MS) {
            return true;
        }

        cache.put(eventName, now);
        return false;
    }

}
