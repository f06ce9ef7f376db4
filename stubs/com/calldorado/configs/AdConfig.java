// Stand-in for the Calldorado SDK's ad config: when an ad was last shown and how many were shown,
// stored in the SDK's preferences; and the ad settings the SDK's server hands over. The app is not
// premium here unless set.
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

    public String getAdvId() { return prefs.getString("adv_id", null); }

    public String getAuid() { return prefs.getString("auid", null); }

    public boolean getPremium() { return prefs.getBoolean("premium", false); }

    /** The host app's premium state, as Calldorado.setPremium hands it over. */
    public void setPremium(boolean premium) { prefs.edit().putBoolean("premium", premium).apply(); }

    public void setBrandingEnabled(boolean value) { prefs.edit().putBoolean("branding_enabled", value).apply(); }

    public void setAccidentalAdClickTime(int value) { prefs.edit().putInt("accidental_click_time", value).apply(); }

    public void setAccidentalAdClickTimeOne(int value) { prefs.edit().putInt("accidental_click_time_one", value).apply(); }

    public void setAccidentalAdClickTimeTwo(int value) { prefs.edit().putInt("accidental_click_time_two", value).apply(); }

    public String getLoadType() { return prefs.getString("load_type", null); }

    public void setLoadType(String value) { prefs.edit().putString("load_type", value).apply(); }

    public void setAdmobReloadEnabled(boolean value) { prefs.edit().putBoolean("admob_reload_enabled", value).apply(); }

    public void setAdmobReloadDelay(int value) { prefs.edit().putInt("admob_reload_delay", value).apply(); }

    // ads debug: the AdMob reload settings as the ads debug screen reads them
    public boolean isAdmobReloadEnabled() { return prefs.getBoolean("admob_reload_enabled", false); }
    public int getAdmobReloadDelay() { return prefs.getInt("admob_reload_delay", 60); }

    // --- for WicForegroundService ---

    /** When the after-call ad loads: 3 is after the call (post-load); others preload during it. */
    public int getAdLoadMode() { return prefs.getInt("ad_load_mode", 0); }

    /** Whether ads are to be shown; the stand-in shows none, so false unless set. */
    public boolean shouldShowAds() { return prefs.getBoolean("show_ads", false); }

    // live news: whether the article screen shows a native ad; off unless set
    public boolean isNewsAdEnabled() { return prefs.getBoolean("news_ad_enabled", false); }
}
