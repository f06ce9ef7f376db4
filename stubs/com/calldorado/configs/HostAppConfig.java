// Stand-in for the Calldorado SDK's host-app config: the host app's settings the SDK's server hands
// over (badge, support e-mail, in-app ads SDK settings) in the SDK's preferences, and the host
// app's dynamic config as last received ("hostAppDataConfig") and as waiting to be sent
// ("tempHostAppDataConfig"), kept as JSON.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.configs.in_app.HostAppDataConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HostAppConfig {

    private final SharedPreferences prefs;

    public HostAppConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_host_app_config", Context.MODE_PRIVATE);
    }

    public HostAppDataConfig getHostAppDataConfig() { return load("host_app_data_config"); }

    public void setHostAppDataConfig(HostAppDataConfig config) { store("host_app_data_config", config); }

    public HostAppDataConfig getTempHostAppDataConfig() { return load("temp_host_app_data_config"); }

    public void setTempHostAppDataConfig(HostAppDataConfig config) { store("temp_host_app_data_config", config); }

    private HostAppDataConfig load(String key) {
        String stored = prefs.getString(key, null);
        if (stored == null) return null;
        try {
            return HostAppDataConfig.fromJson(new JSONObject(stored));
        } catch (JSONException e) {
            return null;
        }
    }

    private void store(String key, HostAppDataConfig config) {
        prefs.edit().putString(key, config == null ? null : HostAppDataConfig.toJson(config).toString()).apply();
    }

    public boolean getBrandingEnabled() { return prefs.getBoolean("branding_enabled", false); }

    public void setBadgeEnabled(boolean value) { prefs.edit().putBoolean("badge_enabled", value).apply(); }

    public void setSupportEmailAddress(String value) { prefs.edit().putString("support_email_address", value).apply(); }

    public void setInAppAdsSdkPreloadAmount(int value) { prefs.edit().putInt("inapp_preload_amount", value).apply(); }

    public void setInAppAdsSdkBackFillDelay(int value) { prefs.edit().putInt("inapp_backfill_delay", value).apply(); }

    public void setInAppAdsSdkInitialBackFillDelay(int value) { prefs.edit().putInt("inapp_initial_backfill_delay", value).apply(); }

    public void setInAppAdsSdkFailThreshold(int value) { prefs.edit().putInt("inapp_fail_threshold", value).apply(); }

    public void setInAppAdsSdkLoadSequential(boolean value) { prefs.edit().putBoolean("inapp_load_sequential", value).apply(); }

    public void setInAppAdsSdkReload(boolean value) { prefs.edit().putBoolean("inapp_reload", value).apply(); }

    public void setInAppAdsSdkStartMuted(boolean value) { prefs.edit().putBoolean("inapp_start_muted", value).apply(); }

    public void setInAppAdsSdkInterstitialReload(boolean value) { prefs.edit().putBoolean("inapp_interstitial_reload", value).apply(); }

    public void setInAppAdsConfigured(boolean value) { prefs.edit().putBoolean("inapp_configured", value).apply(); }

    // ads debug: the in-app ads SDK settings as InAppAdSettingsStore reads them when no debug
    // override is set.
    public int getInAppAdsSdkPreloadAmount() { return prefs.getInt("inapp_preload_amount", 1); }
    public int getInAppAdsSdkFailThreshold() { return prefs.getInt("inapp_fail_threshold", 2); }
    public int getInAppAdsSdkBackFillDelay() { return prefs.getInt("inapp_backfill_delay", 1000); }
    public int getInAppAdsSdkInitialBackFillDelay() { return prefs.getInt("inapp_initial_backfill_delay", 3000); }
    public boolean isInAppAdsSdkLoadSequential() { return prefs.getBoolean("inapp_load_sequential", false); }
    public boolean isInAppAdsSdkReload() { return prefs.getBoolean("inapp_reload", false); }
    public boolean isInAppAdsSdkInterstitialReload() { return prefs.getBoolean("inapp_interstitial_reload", false); }
}
