/*
 * Runs the ad consent flow of Google's User Messaging Platform and keeps the outcome in one static
 * flag. requestConsent first asks for a consent info update. When that succeeds, it shows the
 * consent form if one is required. It then sets the flag from canRequestAds and sends a local
 * broadcast saying whether a privacy options entry point must be offered. The flag is also set
 * straight after the asynchronous request is started, so earlier consent counts before any
 * callback fires. showPrivacyOptions opens the form again on demand.
 */
package com.dorsalia.events.planner.calendar.ads;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class ConsentHelper {
    /**
     * Starts false and becomes true only through markConsentGiven. Each time the form callback
     * runs, it is reset to false before canRequestAds is checked again.
     */
    public static final AtomicBoolean adsConsentGiven = new AtomicBoolean(false);
    public static void markConsentGiven() {
        // The previous value returned by getAndSet is discarded, so this acts as a plain
        // set(true).
        adsConsentGiven.getAndSet(true);
    }
    /**
     * The Activity hosts the form; consent information itself is looked up with the application
     * context.
     */
    public static void requestConsent(Activity activity) {
        ConsentRequestParameters requestParams = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        ConsentInformation consentInformation =
                UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
        // The first lambda runs after a successful update. The error lambda only logs, so the flag
        // keeps whatever value it already had.
        consentInformation.requestConsentInfoUpdate(activity, requestParams,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Timber.e(
                                            "error_codes: "
                                                    + loadAndShowError.getErrorCode()
                                                    + " : "
                                                    + loadAndShowError.getMessage());
                                }
                                // Clearing before the check lets a withdrawn consent take effect:
                                // a flag that was true ends false when canRequestAds now returns
                                // false.
                                adsConsentGiven.set(false);
                                if (consentInformation.canRequestAds()) {
                                    markConsentGiven();
                                }
                                // Sends true only for REQUIRED; any other requirement status sends
                                // false.
                                broadcastPrivacyOptionsStatus(consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
                            });
                },
                requestConsentError ->
                        Timber.e("error_consent: "
                                + requestConsentError.getErrorCode()
                                + " : "
                                + requestConsentError.getMessage()));
        // Consent from an earlier session may already allow ads.
        if (consentInformation.canRequestAds()) {
            // This runs right away, before the update callback above has fired.
            markConsentGiven();
        }
    }
    public static void showPrivacyOptions(Activity activity) {
        // Any error passed to this callback is dropped without being logged.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
        });
    }
    /**
     * Receivers must register for the action "PRIVACY_OPTIONS_REQUIREMENT_STATUS" and read the
     * boolean extra "PRIVACY_OPTIONS_REQUIRED". Delivery stays inside this app's process.
     */
    public static void broadcastPrivacyOptionsStatus(boolean isVisible){
        Timber.d("Sending Broadcast, PRIVACY_OPTIONS_REQUIREMENT_STATUS");
        Intent intent = new Intent("PRIVACY_OPTIONS_REQUIREMENT_STATUS");
        intent.putExtra("PRIVACY_OPTIONS_REQUIRED", isVisible);
        LocalBroadcastManager.getInstance(CdwApp.getInstance()).sendBroadcast(intent);
    }
}
