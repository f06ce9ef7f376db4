/*
 * Sends each onboarding step to analytics at most once, remembering finished step keys in a
 * private preferences file. The constructor fixes an event-name prefix from the wizard permissions
 * page type, so all events from one tracker share it; markStepCompleted decides whether a step is
 * new and logStep sends it.
 */
package com.dorsalia.events.planner.calendar.welcome;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dorsalia.events.planner.calendar.MainAppData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

public class OnboardingProgressTracker {
    public final FirebaseAnalytics analytics;
    public final SharedPreferences prefs;
    public String eventPrefix = "";


    public OnboardingProgressTracker(@NonNull Context context, int permissionTypeOverride) {
        prefs = context.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        eventPrefix = resolveTrackingType(context, permissionTypeOverride);
    }

    public void markStepCompleted(@NonNull String stepKey) {
        SharedPreferences.Editor editor = prefs.edit();
        // The set returned by getStringSet must not be modified, so it is copied before adding; on
        // a first run the empty default gives an empty copy.
        Set<String> completed = new HashSet<>(prefs.getStringSet("OnboardingStepsCompleted", new HashSet<>()));
        if (!completed.contains(stepKey)) {
            // The event is logged before the key is saved, and a key already stored is skipped, so
            // repeated calls with one key send a single event until the preferences are cleared.
            logStep(stepKey);
            completed.add(stepKey);
            editor.putStringSet("OnboardingStepsCompleted", completed).apply();
        }
    }

    @NonNull
    public final String resolveTrackingType(@NonNull Context context, int permissionTypeOverride) {
        // A negative override means read the stored page type; zero or above is used as given.
        // Type 1 maps to TYPE_ALL and every other value, such as 0 or 2, to TYPE_SCREENSHOT.
        int permissionType = permissionTypeOverride < 0 ? MainAppData.getInstanceWithContext(context).getWizardPermissionsPageType() : permissionTypeOverride;
        if (permissionType == 1) {
            return "TYPE_ALL";
        }
        return "TYPE_SCREENSHOT";
    }


    public final void logStep(String name) {
        // For example, prefix TYPE_ALL and step intro give the event TYPE_ALL_intro, logged with
        // no parameters.
        String eventName = eventPrefix + "_" + name;
        analytics.logEvent(eventName, null);
    }

}
