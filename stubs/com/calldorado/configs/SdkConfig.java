// Stand-in for the Calldorado SDK's SDK config: the third-party settings the SDK's server hands
// over, stored in the SDK's preferences; empty / off until set.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkConfig {

    private final SharedPreferences prefs;

    public SdkConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_sdk_config", Context.MODE_PRIVATE);
    }

    public String getAdSdk() { return prefs.getString("ad_sdk", ""); }

    public String getAppsflyerToken() { return prefs.getString("appsflyer_token", ""); }

    public String getAmplitudeToken() { return prefs.getString("amplitude_token", ""); }

    public boolean getChildDirected() { return prefs.getBoolean("child_directed", false); }

    public boolean getNeverPersonalizedAds() { return prefs.getBoolean("never_personalized_ads", false); }

    public boolean getDtUser() { return prefs.getBoolean("dt_user", false); }

    public String getPartnerSpecific() { return prefs.getString("partner_specific", ""); }

    public boolean getUserRcsEnabled() { return prefs.getBoolean("user_rcs_enabled", false); }

    public boolean getGdprConsented() { return prefs.getBoolean("gdpr_consented", false); }

    // --- for the caller-ID SDK files ---

    /** Set once Calldorado.start has started the SDK. */
    public boolean isSdkInitialized() { return prefs.getBoolean("sdk_initialized", false); }

    public void setSdkInitialized(boolean value) { prefs.edit().putBoolean("sdk_initialized", value).apply(); }

    public boolean isFirstCallAfterUpdate() { return prefs.getBoolean("first_call_after_update", false); }

    public void setFirstCallAfterUpdate(boolean value) { prefs.edit().putBoolean("first_call_after_update", value).apply(); }

    /** The host app's purchase info shown on the debug screen: after-call creation time, owned items, active subscriptions, the app's SKU. */
    public String getAftercallCreatedAt() { return prefs.getString("aftercall_created_at", ""); }

    public String getOwnedItems() { return prefs.getString("owned_items", ""); }

    public String getActiveSubs() { return prefs.getString("active_subs", ""); }

    public String getSkuFromApp() { return prefs.getString("sku_from_app", ""); }
}
