// Stand-in for the Calldorado SDK's ads debug log, written by AdEventLogger: the ad events the debug
// screen lists, kept as one text ("adSdkDebugLog" in the debug preferences that AdSettingsStore
// observes), newest first.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsDebugConfig {

    private final SharedPreferences prefs;

    public AdsDebugConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_config_debug", Context.MODE_PRIVATE);
    }

    public void addAdLog(String entry) {
        prefs.edit().putString("adSdkDebugLog", entry + getAdLog()).apply();
    }

    public String getAdLog() {
        return prefs.getString("adSdkDebugLog", "");
    }
}
