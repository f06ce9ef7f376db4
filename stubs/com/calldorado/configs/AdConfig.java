// Stand-in for the Calldorado SDK's ad config: when an ad was last shown and how many were shown,
// stored in the SDK's preferences.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfig {

    private final SharedPreferences prefs;

    public AdConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_ad_config", Context.MODE_PRIVATE);
    }

    public void setLastAdShownTime(long time) {
        prefs.edit().putLong("last_ad_shown_time", time).apply();
    }

    public int getAdsShownCount() {
        return prefs.getInt("ads_shown_count", 0);
    }

    public void setAdsShownCount(int count) {
        prefs.edit().putInt("ads_shown_count", count).apply();
    }
}
