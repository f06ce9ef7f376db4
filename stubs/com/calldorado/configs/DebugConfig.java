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

    // ads debug: the InApp ads debug overrides AdSettingsStore2 reads and writes; each getter
    // reads the key its setter writes. Text "" / enum null means no override; the switches are on until set.
    public void J0(boolean value) { prefs.edit().putBoolean("debug_config_set", value).apply(); }
    public String s0() { return prefs.getString("inapp_preload_amount", ""); }
    public void W0(String v) { prefs.edit().putString("inapp_preload_amount", v).apply(); }
    public String B() { return prefs.getString("inapp_fail_threshold", ""); }
    public void x(String v) { prefs.edit().putString("inapp_fail_threshold", v).apply(); }
    public String t() { return prefs.getString("inapp_backfill_delay", ""); }
    public void x1(String v) { prefs.edit().putString("inapp_backfill_delay", v).apply(); }
    public String K() { return prefs.getString("inapp_initial_backfill_delay", ""); }
    public void N1(String v) { prefs.edit().putString("inapp_initial_backfill_delay", v).apply(); }
    public String V0() { return prefs.getString("inapp_applovin_native_key", ""); }
    public void c1(String v) { prefs.edit().putString("inapp_applovin_native_key", v).apply(); }
    public String X0() { return prefs.getString("inapp_gam_native_key", ""); }
    public void u(String v) { prefs.edit().putString("inapp_gam_native_key", v).apply(); }
    public String V() { return prefs.getString("inapp_gam_adaptive_key", ""); }
    public void L(String v) { prefs.edit().putString("inapp_gam_adaptive_key", v).apply(); }
    public String w() { return prefs.getString("inapp_admob_native_key", ""); }
    public void R(String v) { prefs.edit().putString("inapp_admob_native_key", v).apply(); }
    public String f() { return prefs.getString("inapp_admob_adaptive_key", ""); }
    public void B1(String v) { prefs.edit().putString("inapp_admob_adaptive_key", v).apply(); }
    public String b1() { return prefs.getString("inapp_admob_splash_key", ""); }
    public void W(String v) { prefs.edit().putString("inapp_admob_splash_key", v).apply(); }
    public String M1() { return prefs.getString("inapp_app_open_key", ""); }
    public void b0(String v) { prefs.edit().putString("inapp_app_open_key", v).apply(); }
    public String w1() { return prefs.getString("inapp_interstitial_applovin_key", ""); }
    public void g(String v) { prefs.edit().putString("inapp_interstitial_applovin_key", v).apply(); }
    public String n() { return prefs.getString("inapp_interstitial_gam_key", ""); }
    public void t0(String v) { prefs.edit().putString("inapp_interstitial_gam_key", v).apply(); }
    public boolean u1() { return prefs.getBoolean("inapp_applovin_native_fill", true); }
    public void P(boolean v) { prefs.edit().putBoolean("inapp_applovin_native_fill", v).apply(); }
    public boolean H1() { return prefs.getBoolean("inapp_gam_native_fill", true); }
    public void l(boolean v) { prefs.edit().putBoolean("inapp_gam_native_fill", v).apply(); }
    public boolean I() { return prefs.getBoolean("inapp_gam_adaptive_fill", true); }
    public void f0(boolean v) { prefs.edit().putBoolean("inapp_gam_adaptive_fill", v).apply(); }
    public boolean M() { return prefs.getBoolean("inapp_admob_native_fill", true); }
    public void S(boolean v) { prefs.edit().putBoolean("inapp_admob_native_fill", v).apply(); }
    public boolean q1() { return prefs.getBoolean("inapp_admob_adaptive_fill", true); }
    public void c0(boolean v) { prefs.edit().putBoolean("inapp_admob_adaptive_fill", v).apply(); }
    public boolean Z() { return prefs.getBoolean("inapp_admob_splash_fill", true); }
    public void X(boolean v) { prefs.edit().putBoolean("inapp_admob_splash_fill", v).apply(); }
    public boolean q0() { return prefs.getBoolean("inapp_app_open_fill", true); }
    public void d1(boolean v) { prefs.edit().putBoolean("inapp_app_open_fill", v).apply(); }
    public boolean I1() { return prefs.getBoolean("inapp_interstitial_applovin_fill", true); }
    public void h(boolean v) { prefs.edit().putBoolean("inapp_interstitial_applovin_fill", v).apply(); }
    public boolean s() { return prefs.getBoolean("inapp_interstitial_gam_fill", true); }
    public void C1(boolean v) { prefs.edit().putBoolean("inapp_interstitial_gam_fill", v).apply(); }
    public unnamed.ToggleState o1() { String v = prefs.getString("inapp_preload_enabled", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void O0(unnamed.ToggleState v) { prefs.edit().putString("inapp_preload_enabled", v == null ? null : v.name()).apply(); }
    public unnamed.ToggleState p0() { String v = prefs.getString("inapp_interstitial_reload", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void H0(unnamed.ToggleState v) { prefs.edit().putString("inapp_interstitial_reload", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType i() { String v = prefs.getString("inapp_primary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void C0(unnamed.AdProviderType v) { prefs.edit().putString("inapp_primary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType f1() { String v = prefs.getString("inapp_secondary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void m0(unnamed.AdProviderType v) { prefs.edit().putString("inapp_secondary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdLoadingType g0() { String v = prefs.getString("inapp_loading_type", null); return v == null ? null : unnamed.AdLoadingType.valueOf(v); }
    public void l0(unnamed.AdLoadingType v) { prefs.edit().putString("inapp_loading_type", v == null ? null : v.name()).apply(); }
    // ads debug: the CDO (after-call) ads debug overrides AdSettingsStore reads and writes; each
    // getter reads the key its setter writes. Text "" / enum null means no override; the fill
    // switches are on until set. Q0 marks the debug config as set.
    public void Q0(boolean value) { prefs.edit().putBoolean("debug_config_set", value).apply(); }
    public String Y0() { return prefs.getString("cdo_preload_amount", ""); }
    public void h1(String v) { prefs.edit().putString("cdo_preload_amount", v).apply(); }
    public String g1() { return prefs.getString("cdo_fail_threshold", ""); }
    public void L0(String v) { prefs.edit().putString("cdo_fail_threshold", v).apply(); }
    public String j() { return prefs.getString("cdo_backfill_delay", ""); }
    public void D(String v) { prefs.edit().putString("cdo_backfill_delay", v).apply(); }
    public String K0() { return prefs.getString("cdo_initial_backfill_delay", ""); }
    public void s1(String v) { prefs.edit().putString("cdo_initial_backfill_delay", v).apply(); }
    public String l1() { return prefs.getString("cdo_adaptive_height_percentage", ""); }
    public void Z0(String v) { prefs.edit().putString("cdo_adaptive_height_percentage", v).apply(); }
    public String r1() { return prefs.getString("cdo_admob_reload_delay", ""); }
    public void m1(String v) { prefs.edit().putString("cdo_admob_reload_delay", v).apply(); }
    public String S0() { return prefs.getString("cdo_applovin_native_key", ""); }
    public void T0(String v) { prefs.edit().putString("cdo_applovin_native_key", v).apply(); }
    public String F() { return prefs.getString("cdo_applovin_mrec_key", ""); }
    public void G(String v) { prefs.edit().putString("cdo_applovin_mrec_key", v).apply(); }
    public String a0() { return prefs.getString("cdo_gam_native_key", ""); }
    public void k(String v) { prefs.edit().putString("cdo_gam_native_key", v).apply(); }
    public String Q() { return prefs.getString("cdo_gam_adaptive_key", ""); }
    public void E1(String v) { prefs.edit().putString("cdo_gam_adaptive_key", v).apply(); }
    public String N() { return prefs.getString("cdo_gam_mrec_key", ""); }
    public void e0(String v) { prefs.edit().putString("cdo_gam_mrec_key", v).apply(); }
    public String N0() { return prefs.getString("cdo_admob_native_key", ""); }
    public void I0(String v) { prefs.edit().putString("cdo_admob_native_key", v).apply(); }
    public String i0() { return prefs.getString("cdo_admob_adaptive_key", ""); }
    public void D0(String v) { prefs.edit().putString("cdo_admob_adaptive_key", v).apply(); }
    public String G0() { return prefs.getString("cdo_admob_mrec_key", ""); }
    public void n0(String v) { prefs.edit().putString("cdo_admob_mrec_key", v).apply(); }
    public boolean r0() { return prefs.getBoolean("cdo_applovin_native_fill", true); }
    public void A(boolean v) { prefs.edit().putBoolean("cdo_applovin_native_fill", v).apply(); }
    public boolean R0() { return prefs.getBoolean("cdo_applovin_mrec_fill", true); }
    public void a1(boolean v) { prefs.edit().putBoolean("cdo_applovin_mrec_fill", v).apply(); }
    public boolean j1() { return prefs.getBoolean("cdo_gam_native_fill", true); }
    public void F1(boolean v) { prefs.edit().putBoolean("cdo_gam_native_fill", v).apply(); }
    public boolean G1() { return prefs.getBoolean("cdo_gam_mrec_fill", true); }
    public void M0(boolean v) { prefs.edit().putBoolean("cdo_gam_mrec_fill", v).apply(); }
    public boolean J() { return prefs.getBoolean("cdo_gam_adaptive_fill", true); }
    public void E(boolean v) { prefs.edit().putBoolean("cdo_gam_adaptive_fill", v).apply(); }
    public boolean L1() { return prefs.getBoolean("cdo_admob_native_fill", true); }
    public void i1(boolean v) { prefs.edit().putBoolean("cdo_admob_native_fill", v).apply(); }
    public boolean J1() { return prefs.getBoolean("cdo_admob_adaptive_fill", true); }
    public void n1(boolean v) { prefs.edit().putBoolean("cdo_admob_adaptive_fill", v).apply(); }
    public boolean e1() { return prefs.getBoolean("cdo_admob_mrec_fill", true); }
    public void t1(boolean v) { prefs.edit().putBoolean("cdo_admob_mrec_fill", v).apply(); }
    public unnamed.ToggleState d0() { String v = prefs.getString("cdo_preload_enabled", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void j0(unnamed.ToggleState v) { prefs.edit().putString("cdo_preload_enabled", v == null ? null : v.name()).apply(); }
    public unnamed.ToggleState D1() { String v = prefs.getString("cdo_admob_reload_enabled", null); return v == null ? null : unnamed.ToggleState.valueOf(v); }
    public void x0(unnamed.ToggleState v) { prefs.edit().putString("cdo_admob_reload_enabled", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType U() { String v = prefs.getString("cdo_primary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void k0(unnamed.AdProviderType v) { prefs.edit().putString("cdo_primary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdProviderType K1() { String v = prefs.getString("cdo_secondary_ad_type", null); return v == null ? null : unnamed.AdProviderType.valueOf(v); }
    public void y0(unnamed.AdProviderType v) { prefs.edit().putString("cdo_secondary_ad_type", v == null ? null : v.name()).apply(); }
    public unnamed.AdLoadingType A1() { String v = prefs.getString("cdo_loading_type", null); return v == null ? null : unnamed.AdLoadingType.valueOf(v); }
    public void B0(unnamed.AdLoadingType v) { prefs.edit().putString("cdo_loading_type", v == null ? null : v.name()).apply(); }
}
