// Stand-in for the Calldorado SDK's ads debug log (created by s2 for AdEventLogger): the ad events
// the debug screen lists, kept as one text in the SDK's preferences, newest first.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsDebugConfig {

    private final SharedPreferences prefs;

    public AdsDebugConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_ads_debug_config", Context.MODE_PRIVATE);
    }

    public void addAdLog(String entry) {
        prefs.edit().putString("ad_log", entry + getAdLog()).apply();
    }

    public String getAdLog() {
        return prefs.getString("ad_log", "");
    }
}
