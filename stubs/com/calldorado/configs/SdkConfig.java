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
}
