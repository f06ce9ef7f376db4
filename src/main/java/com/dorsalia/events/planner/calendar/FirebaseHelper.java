/*
 * Loads Firebase Remote Config and copies selected values into MainAppData. loadData must run
 * first, because it creates remoteConfig, which every other method reads. It registers the XML
 * defaults and starts fetchConfig. When the fetch completes, activateFetchedConfig activates the
 * result on success and then calls applyConfigValues, or calls applyConfigValues at once on
 * failure. getInstance lazily creates one shared instance.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;

import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

public class FirebaseHelper {
    public static FirebaseHelper instance;
    public FirebaseRemoteConfig remoteConfig;
    public static FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }
        return instance;
    }

    /**
     * Runs when activation completes, whether or not it succeeded, or after a failed fetch, and
     * reads whatever values are active at that point, which are the defaults if nothing was
     * activated.
     */
    public final void applyConfigValues(Context context, Task<Boolean> activateTask) {
        // Each integer setting is cast from long to int, which keeps only the low 32 bits of a
        // larger value.
        long wizardPermissionsPageType = remoteConfig.getLong("wizard_permissions_page_type");
        MainAppData.getInstanceWithContext(context).setWizardPermissionsPageType((int) wizardPermissionsPageType);
        long exitPelririxAd = remoteConfig.getLong("show_exit_pelririx_ad");
        MainAppData.getInstanceWithContext(context).setExitPelririxAd((int) exitPelririxAd);
        long exitPelririxAdNew = remoteConfig.getLong("show_exit_pelririx_ad_new");
        MainAppData.getInstanceWithContext(context).setExitPelririxAdNew((int) exitPelririxAdNew);
        long languageSelectorPelririxAd = remoteConfig.getLong("show_language_selector_pelririx_ad");
        MainAppData.getInstanceWithContext(context).setLanguageSelectorPelririxAd((int) languageSelectorPelririxAd);

        String savedApplovinSdkKey = MainAppData.getInstanceWithContext(context).getApplovinSdkKey();
        String applovinSdkKey = remoteConfig.getString("applovin_sdk_key");

        // A stored ad key or unit is overwritten only when a value is already stored and differs
        // from the remote one. When nothing is stored (null), the remote value is not saved at
        // all.
        if (savedApplovinSdkKey != null) {
            if (!savedApplovinSdkKey.equals(applovinSdkKey)) {
                MainAppData.getInstanceWithContext(context).setApplovinSdkKey(applovinSdkKey);
            }
        }
        String savedApplovinNativeAdUnit = MainAppData.getInstanceWithContext(context).getApplovinNativeAdUnit();
        String applovinNativeAdUnit = remoteConfig.getString("applovin_native_ad_unit");
        if (savedApplovinNativeAdUnit != null) {
            if (!savedApplovinNativeAdUnit.equals(applovinNativeAdUnit)) {
                MainAppData.getInstanceWithContext(context).setApplovinNativeAdUnit(applovinNativeAdUnit);
            }
        }

        String savedGamNativeAdUnit = MainAppData.getInstanceWithContext(context).getGamNativeAdUnit();
        String gamNativeAdUnit = remoteConfig.getString("gam_native_ad_unit");
        if (savedGamNativeAdUnit != null) {
            if (!savedGamNativeAdUnit.equals(gamNativeAdUnit)) {
                MainAppData.getInstanceWithContext(context).setGamNativeAdUnit(gamNativeAdUnit);
            }
        }

        String savedInterConfigApplovinAdUnit = MainAppData.getInstanceWithContext(context).getInterConfigApplovinAdUnit();
        String interConfigApplovinAdUnit = remoteConfig.getString("inter_config_applovin_ad_unit");
        if (savedInterConfigApplovinAdUnit != null) {
            if (!savedInterConfigApplovinAdUnit.equals(interConfigApplovinAdUnit)) {
                MainAppData.getInstanceWithContext(context).setInterConfigApplovinAdUnit(interConfigApplovinAdUnit);
            }
        }

        String savedAdaptiveInlineAdUnit = MainAppData.getInstance().getAdaptiveInlineAdUnit();
        String adaptiveInlineAdUnit = remoteConfig.getString("gam_adaptive_inline_ad_unit");
        if (savedAdaptiveInlineAdUnit != null) {
            if (!savedAdaptiveInlineAdUnit.equals(adaptiveInlineAdUnit)) {
                MainAppData.getInstance().setAdaptiveInlineAdUnit(adaptiveInlineAdUnit);
            }
        }
    }

    /**
     * Only a successful fetch is activated. A failed fetch keeps the previously active values,
     * the defaults until a fetch succeeds, and applies them.
     */
    public final void activateFetchedConfig(Context context, Task<Void> fetTask) {
        if (fetTask.isSuccessful()) {
            try {
                // If activate() throws before its task exists, the error is logged and
                // applyConfigValues is not called.
                remoteConfig.activate().addOnCompleteListener(task -> applyConfigValues(context, task));
            } catch (Exception e) {
                Timber.e(e, "fetch err1");
            }
        } else {
            applyConfigValues(context, null);
        }
    }

    public final void fetchConfig(Context context) {
        if (LogConfig.debugEnabled) {
            Timber.d("FirebaseHelper loadData fetch called");
        }
        try {
            // A minimum fetch interval of 0 seconds means cached values never satisfy the fetch,
            // so each call asks the backend.
            remoteConfig.fetch(0).addOnCompleteListener(task -> activateFetchedConfig(context, task));
        } catch (Exception e) {
            Timber.e(e, "fetch err2");
        }
    }

    public void loadData(Context context) {
        if (LogConfig.debugEnabled) {
            Timber.d("FirebaseHelper loadData");
        }
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // The defaults are set asynchronously and are not awaited before the fetch starts.
            remoteConfig.setDefaultsAsync(R.xml.a);
            fetchConfig(context);
        } catch (Exception e) {
            Timber.e(e, "loadData err");
        }
    }
}
