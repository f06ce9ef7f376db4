// Stand-in for the Calldorado SDK's debug config: whether a config was set by hand in the SDK's
// debug dialog (then server configs are ignored) and whether the legacy calendar-launcher pager
// items are forced; both off until set, stored in the SDK's preferences.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugConfig {

    private final SharedPreferences prefs;

    public DebugConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_debug_config", Context.MODE_PRIVATE);
    }

    public boolean isDebugConfigSet() { return prefs.getBoolean("debug_config_set", false); }

    public boolean usesLegacyCalendarLauncherItems() { return prefs.getBoolean("legacy_calendar_launcher_items", false); }

    // ads debug: the InApp ads debug overrides InAppAdSettingsStore reads and writes; each getter
    // reads the key its setter writes. Text "" / enum null means no override; the switches are on until set.
    public void setDebugConfigSet(boolean value) { prefs.edit().putBoolean("debug_config_set", value).apply(); }
    public String getInAppPreloadAmount() { return prefs.getString("inapp_preload_amount", ""); }
    public void setInAppPreloadAmount(String v) { prefs.edit().putString("inapp_preload_amount", v).apply(); }
    public String getInAppFailThreshold() { return prefs.getString("inapp_fail_threshold", ""); }
    public void setInAppFailThreshold(String v) { prefs.edit().putString("inapp_fail_threshold", v).apply(); }
    public String getInAppBackfillDelay() { return prefs.getString("inapp_backfill_delay", ""); }
    public void setInAppBackfillDelay(String v) { prefs.edit().putString("inapp_backfill_delay", v).apply(); }
    public String getInAppInitialBackfillDelay() { return prefs.getString("inapp_initial_backfill_delay", ""); }
    public void setInAppInitialBackfillDelay(String v) { prefs.edit().putString("inapp_initial_backfill_delay", v).apply(); }
    public String getInAppApplovinNativeKey() { return prefs.getString("inapp_applovin_native_key", ""); }
    public void setInAppApplovinNativeKey(String v) { prefs.edit().putString("inapp_applovin_native_key", v).apply(); }
    public String getInAppGamNativeKey() { return prefs.getString("inapp_gam_native_key", ""); }
    public void setInAppGamNativeKey(String v) { prefs.edit().putString("inapp_gam_native_key", v).apply(); }
    public String getInAppGamAdaptiveKey() { return prefs.getString("inapp_gam_adaptive_key", ""); }
    public void setInAppGamAdaptiveKey(String v) { prefs.edit().putString("inapp_gam_adaptive_key", v).apply(); }
    public String getInAppAdMobNativeKey() { return prefs.getString("inapp_admob_native_key", ""); }
    public void setInAppAdMobNativeKey(String v) { prefs.edit().putString("inapp_admob_native_key", v).apply(); }
    public String getInAppAdMobAdaptiveKey() { return prefs.getString("inapp_admob_adaptive_key", ""); }
    public void setInAppAdMobAdaptiveKey(String v) { prefs.edit().putString("inapp_admob_adaptive_key", v).apply(); }
    public String getInAppAdMobSplashKey() { return prefs.getString("inapp_admob_splash_key", ""); }
    public void setInAppAdMobSplashKey(String v) { prefs.edit().putString("inapp_admob_splash_key", v).apply(); }
    public String getInAppAppOpenKey() { return prefs.getString("inapp_app_open_key", ""); }
    public void setInAppAppOpenKey(String v) { prefs.edit().putString("inapp_app_open_key", v).apply(); }
    public String getInAppInterstitialApplovinKey() { return prefs.getString("inapp_interstitial_applovin_key", ""); }
    public void setInAppInterstitialApplovinKey(String v) { prefs.edit().putString("inapp_interstitial_applovin_key", v).apply(); }
    public String getInAppInterstitialGamKey() { return prefs.getString("inapp_interstitial_gam_key", ""); }
    public void setInAppInterstitialGamKey(String v) { prefs.edit().putString("inapp_interstitial_gam_key", v).apply(); }
    public boolean isInAppApplovinNativeFill() { return prefs.getBoolean("inapp_applovin_native_fill", true); }
    public void setInAppApplovinNativeFill(boolean v) { prefs.edit().putBoolean("inapp_applovin_native_fill", v).apply(); }
    public boolean isInAppGamNativeFill() { return prefs.getBoolean("inapp_gam_native_fill", true); }
    public void setInAppGamNativeFill(boolean v) { prefs.edit().putBoolean("inapp_gam_native_fill", v).apply(); }
    public boolean isInAppGamAdaptiveFill() { return prefs.getBoolean("inapp_gam_adaptive_fill", true); }
    public void setInAppGamAdaptiveFill(boolean v) { prefs.edit().putBoolean("inapp_gam_adaptive_fill", v).apply(); }
    public boolean isInAppAdMobNativeFill() { return prefs.getBoolean("inapp_admob_native_fill", true); }
    public void setInAppAdMobNativeFill(boolean v) { prefs.edit().putBoolean("inapp_admob_native_fill", v).apply(); }
    public boolean isInAppAdMobAdaptiveFill() { return prefs.getBoolean("inapp_admob_adaptive_fill", true); }
    public void setInAppAdMobAdaptiveFill(boolean v) { prefs.edit().putBoolean("inapp_admob_adaptive_fill", v).apply(); }
    public boolean isInAppAdMobSplashFill() { return prefs.getBoolean("inapp_admob_splash_fill", true); }
    public void setInAppAdMobSplashFill(boolean v) { prefs.edit().putBoolean("inapp_admob_splash_fill", v).apply(); }
    public boolean isInAppAppOpenFill() { return prefs.getBoolean("inapp_app_open_fill", true); }
    public void setInAppAppOpenFill(boolean v) { prefs.edit().putBoolean("inapp_app_open_fill", v).apply(); }
    public boolean isInAppInterstitialApplovinFill() { return prefs.getBoolean("inapp_interstitial_applovin_fill", true); }
    public void setInAppInterstitialApplovinFill(boolean v) { prefs.edit().putBoolean("inapp_interstitial_applovin_fill", v).apply(); }
    public boolean isInAppInterstitialGamFill() { return prefs.getBoolean("inapp_interstitial_gam_fill", true); }
    public void setInAppInterstitialGamFill(boolean v) { prefs.edit().putBoolean("inapp_interstitial_gam_fill", v).apply(); }
    public unnamed.ToggleState getInAppPreloadToggle() { String v = prefs.getString("inapp_preload_enabled", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void setInAppPreloadToggle(unnamed.ToggleState v) { prefs.edit().putString("inapp_preload_enabled", v == null ? null : v.name()).apply(); }
    public unnamed.ToggleState getInAppInterstitialReloadToggle() { String v = prefs.getString("inapp_interstitial_reload", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void setInAppInterstitialReloadToggle(unnamed.ToggleState v) { prefs.edit().putString("inapp_interstitial_reload", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType getInAppPrimaryAdType() { String v = prefs.getString("inapp_primary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void setInAppPrimaryAdType(unnamed.AdProviderType v) { prefs.edit().putString("inapp_primary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType getInAppSecondaryAdType() { String v = prefs.getString("inapp_secondary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void setInAppSecondaryAdType(unnamed.AdProviderType v) { prefs.edit().putString("inapp_secondary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdLoadingType getInAppLoadingType() { String v = prefs.getString("inapp_loading_type", null); return v == null ? null : unnamed.AdLoadingType.valueOf(v); }
    public void setInAppLoadingType(unnamed.AdLoadingType v) { prefs.edit().putString("inapp_loading_type", v == null ? null : v.name()).apply(); }
    // ads debug: the CDO (after-call) ads debug overrides AdSettingsStore reads and writes; each
    // getter reads the key its setter writes. Text "" / enum null means no override; the fill
    // switches are on until set. setDebugConfigSet above marks the debug config as set.
    public String getCdoPreloadAmount() { return prefs.getString("cdo_preload_amount", ""); }
    public void setCdoPreloadAmount(String v) { prefs.edit().putString("cdo_preload_amount", v).apply(); }
    public String getCdoFailThreshold() { return prefs.getString("cdo_fail_threshold", ""); }
    public void setCdoFailThreshold(String v) { prefs.edit().putString("cdo_fail_threshold", v).apply(); }
    public String getCdoBackfillDelay() { return prefs.getString("cdo_backfill_delay", ""); }
    public void setCdoBackfillDelay(String v) { prefs.edit().putString("cdo_backfill_delay", v).apply(); }
    public String getCdoInitialBackfillDelay() { return prefs.getString("cdo_initial_backfill_delay", ""); }
    public void setCdoInitialBackfillDelay(String v) { prefs.edit().putString("cdo_initial_backfill_delay", v).apply(); }
    public String getCdoAdaptiveHeightPercentage() { return prefs.getString("cdo_adaptive_height_percentage", ""); }
    public void setCdoAdaptiveHeightPercentage(String v) { prefs.edit().putString("cdo_adaptive_height_percentage", v).apply(); }
    public String getCdoAdMobReloadDelay() { return prefs.getString("cdo_admob_reload_delay", ""); }
    public void setCdoAdMobReloadDelay(String v) { prefs.edit().putString("cdo_admob_reload_delay", v).apply(); }
    public String getCdoApplovinNativeKey() { return prefs.getString("cdo_applovin_native_key", ""); }
    public void setCdoApplovinNativeKey(String v) { prefs.edit().putString("cdo_applovin_native_key", v).apply(); }
    public String getCdoApplovinMrecKey() { return prefs.getString("cdo_applovin_mrec_key", ""); }
    public void setCdoApplovinMrecKey(String v) { prefs.edit().putString("cdo_applovin_mrec_key", v).apply(); }
    public String getCdoGamNativeKey() { return prefs.getString("cdo_gam_native_key", ""); }
    public void setCdoGamNativeKey(String v) { prefs.edit().putString("cdo_gam_native_key", v).apply(); }
    public String getCdoGamAdaptiveKey() { return prefs.getString("cdo_gam_adaptive_key", ""); }
    public void setCdoGamAdaptiveKey(String v) { prefs.edit().putString("cdo_gam_adaptive_key", v).apply(); }
    public String getCdoGamMrecKey() { return prefs.getString("cdo_gam_mrec_key", ""); }
    public void setCdoGamMrecKey(String v) { prefs.edit().putString("cdo_gam_mrec_key", v).apply(); }
    public String getCdoAdMobNativeKey() { return prefs.getString("cdo_admob_native_key", ""); }
    public void setCdoAdMobNativeKey(String v) { prefs.edit().putString("cdo_admob_native_key", v).apply(); }
    public String getCdoAdMobAdaptiveKey() { return prefs.getString("cdo_admob_adaptive_key", ""); }
    public void setCdoAdMobAdaptiveKey(String v) { prefs.edit().putString("cdo_admob_adaptive_key", v).apply(); }
    public String getCdoAdMobMrecKey() { return prefs.getString("cdo_admob_mrec_key", ""); }
    public void setCdoAdMobMrecKey(String v) { prefs.edit().putString("cdo_admob_mrec_key", v).apply(); }
    public boolean isCdoApplovinNativeFill() { return prefs.getBoolean("cdo_applovin_native_fill", true); }
    public void setCdoApplovinNativeFill(boolean v) { prefs.edit().putBoolean("cdo_applovin_native_fill", v).apply(); }
    public boolean isCdoApplovinMrecFill() { return prefs.getBoolean("cdo_applovin_mrec_fill", true); }
    public void setCdoApplovinMrecFill(boolean v) { prefs.edit().putBoolean("cdo_applovin_mrec_fill", v).apply(); }
    public boolean isCdoGamNativeFill() { return prefs.getBoolean("cdo_gam_native_fill", true); }
    public void setCdoGamNativeFill(boolean v) { prefs.edit().putBoolean("cdo_gam_native_fill", v).apply(); }
    public boolean isCdoGamMrecFill() { return prefs.getBoolean("cdo_gam_mrec_fill", true); }
    public void setCdoGamMrecFill(boolean v) { prefs.edit().putBoolean("cdo_gam_mrec_fill", v).apply(); }
    public boolean isCdoGamAdaptiveFill() { return prefs.getBoolean("cdo_gam_adaptive_fill", true); }
    public void setCdoGamAdaptiveFill(boolean v) { prefs.edit().putBoolean("cdo_gam_adaptive_fill", v).apply(); }
    public boolean isCdoAdMobNativeFill() { return prefs.getBoolean("cdo_admob_native_fill", true); }
    public void setCdoAdMobNativeFill(boolean v) { prefs.edit().putBoolean("cdo_admob_native_fill", v).apply(); }
    public boolean isCdoAdMobAdaptiveFill() { return prefs.getBoolean("cdo_admob_adaptive_fill", true); }
    public void setCdoAdMobAdaptiveFill(boolean v) { prefs.edit().putBoolean("cdo_admob_adaptive_fill", v).apply(); }
    public boolean isCdoAdMobMrecFill() { return prefs.getBoolean("cdo_admob_mrec_fill", true); }
    public void setCdoAdMobMrecFill(boolean v) { prefs.edit().putBoolean("cdo_admob_mrec_fill", v).apply(); }
    public unnamed.ToggleState getCdoPreloadToggle() { String v = prefs.getString("cdo_preload_enabled", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void setCdoPreloadToggle(unnamed.ToggleState v) { prefs.edit().putString("cdo_preload_enabled", v == null ? null : v.name()).apply(); }
    public unnamed.ToggleState getCdoAdMobReloadToggle() { String v = prefs.getString("cdo_admob_reload_enabled", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void setCdoAdMobReloadToggle(unnamed.ToggleState v) { prefs.edit().putString("cdo_admob_reload_enabled", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType getCdoPrimaryAdType() { String v = prefs.getString("cdo_primary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void setCdoPrimaryAdType(unnamed.AdProviderType v) { prefs.edit().putString("cdo_primary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType getCdoSecondaryAdType() { String v = prefs.getString("cdo_secondary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void setCdoSecondaryAdType(unnamed.AdProviderType v) { prefs.edit().putString("cdo_secondary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdLoadingType getCdoLoadingType() { String v = prefs.getString("cdo_loading_type", null); return v == null ? null : unnamed.AdLoadingType.valueOf(v); }
    public void setCdoLoadingType(unnamed.AdLoadingType v) { prefs.edit().putString("cdo_loading_type", v == null ? null : v.name()).apply(); }
}
