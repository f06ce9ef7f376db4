/*
 * Keeps app settings in the default SharedPreferences behind one shared instance, so every caller
 * reads and writes the same key-value store. Each getter passes a fallback that applies while its
 * key has never been written. Each setter opens an editor, puts one value under a fixed key and
 * calls apply(), which updates the in-memory values at once and writes to disk in the background,
 * so a getter called right after a setter already sees the new value. Every call goes through the
 * context field, which both factory methods set before returning the instance.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorsalia.events.planner.calendar.util.CalendarView;

public class MainAppData {

    /**
     * Used by every getter and setter to reach the default preferences; each factory call
     * overwrites it, so it holds whichever context was passed last.
     */
    public Context context;

    /**
     * Created lazily by whichever factory runs first and then shared by both, so every caller gets
     * the same object and the same context field.
     */
    public static MainAppData instance = null;

    /**
     * Besides creating the instance on first use, this resets context to CdwApp.getInstance() on
     * every call, replacing any context given earlier through getInstanceWithContext.
     */
    public static MainAppData getInstance() {
        if (instance == null) {
            instance = new MainAppData();
        }
        instance.setContext(CdwApp.getInstance());

        return instance;
    }

    /**
     * Uses the same lazy creation as getInstance but installs the caller's context. Because the
     * instance is shared, that context stays in effect for every holder until the next factory
     * call.
     */
    public static MainAppData getInstanceWithContext(Context context) {
        if (instance == null) {
            instance = new MainAppData();
        }
        instance.setContext(context);

        return instance;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only ever writes false. isStartCdoFromAppClass reads true until this has run once, and
     * nothing in this class sets the key back to true.
     */
    public void clearStartCdoFromAppClass() {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("START_CDO_FROM_APP_CLASS", false);
        editor.apply();
    }

    /**
     * Shares its key with getDefaultEventBackground, which returns 0 while nothing is stored.
     */
    public void setDefaultEventBackground(int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("PREF_EVENT_DEFAULT_BACKGROUND", value);
        editor.apply();
    }

    /**
     * Each ad-unit and SDK-key setter here has a getter on the same key that returns a fixed
     * literal string until a value is stored. Passing null to putString removes the key, which
     * brings that literal back.
     */
    public void setAdaptiveInlineAdUnit(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("GAM_ADAPTIVE_INLINE_AD_UNIT", value);
        editor.apply();
    }

    public void setGamNativeAdUnit(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("GAM_NATIVE_AD_UNIT", value);
        editor.apply();
    }

    public void setInterConfigApplovinAdUnit(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("INTER_CONFIG_APPLOVIN_AD_UNIT", value);
        editor.apply();
    }

    /**
     * getLocaleApp returns null until this runs, and a null argument removes the key so it returns
     * null again.
     */
    public void setLocaleApp(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("LOCALE_APP", value);
        editor.apply();
    }

    /**
     * Is the only writer of PREF_FIRST_TIME in this class. isFirstTime reads true until this runs
     * and false from then on.
     */
    public void markNotFirstTime() {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("PREF_FIRST_TIME", false);
        editor.apply();
    }

    /**
     * Paired with getSelectedPage, which falls back to 0.
     */
    public void setSelectedPage(int selectedPage) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("PREF_SELECTED_PAGE", selectedPage);
        editor.apply();
    }

    /**
     * Writes a different key from setExitPelririxAdNew, so the two values never overwrite each
     * other.
     */
    public void setExitPelririxAd(int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("show_exit_pelririx_ad", value);
        editor.apply();
    }

    public void setExitPelririxAdNew(int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("show_exit_pelririx_ad_new", value);
        editor.apply();
    }

    /**
     * isShowHolidays reads true until this stores a value.
     */
    public void setShowHolidays(boolean showHolidays) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("PREF_SHOW_HOLIDAYS", showHolidays);
        editor.apply();
    }

    public void setLanguageSelectorPelririxAd(int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("show_language_selector_pelririx_ad", value);
        editor.apply();
    }

    /**
     * getWizardPermissionsPageType falls back to 2 when this has never run.
     */
    public void setWizardPermissionsPageType(int pageType) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("PREF_WIZARD_PERMISSIONS_PAGE_TYPE", pageType);
        editor.apply();
    }

    /**
     * Stays false until setAfterCallActionExecuted(true) has run.
     */
    public boolean isAfterCallActionExecuted() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getBoolean(
                "PREF_AFTER_CALL_ACTION_EXECUTED", false);
    }

    public String getApplovinNativeAdUnit() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString(
                "APPLOVIN_NATIVE_AD_UNIT", "YOUR_APPLOVIN_NATIVE_AD_UNIT");
    }

    public String getApplovinSdkKey() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString(
                "APPLOVIN_SDK_KEY", "YOUR_APPLOVIN_SDK_KEY");
    }

    /**
     * Returns the raw stored string, or null when none is stored; whatever structure it has is
     * decided by the callers of setCalendarAccounts.
     */
    public String getCalendarAccounts() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString("PREF_CALENDAR_ACCOUNTS", null);
    }

    /**
     * Falls back to the value of CalendarView.MONTH when no view has been stored.
     */
    public int getSelectedCalendarView() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt("selected_calendar_view", CalendarView.MONTH.getValue());
    }

    /**
     * Returns -1 when no height has been stored. setWeekCellHeight stores any int unchecked, so a
     * stored -1 reads the same as no value.
     */
    public int getWeekCellHeight() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt("week_cell_height", -1);
    }

    public int getDefaultEventBackground() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt("PREF_EVENT_DEFAULT_BACKGROUND", 0);
    }

    public boolean isFirstTime() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getBoolean("PREF_FIRST_TIME", true);
    }

    public String getAdaptiveInlineAdUnit() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString("GAM_ADAPTIVE_INLINE_AD_UNIT", "YOUR_GAM_ADAPTIVE_INLINE_AD_UNIT");
    }


    public String getGamNativeAdUnit() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString("GAM_NATIVE_AD_UNIT", "YOUR_GAM_NATIVE_AD_UNIT");
    }

    public String getInterConfigApplovinAdUnit() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString("INTER_CONFIG_APPLOVIN_AD_UNIT", "YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT");
    }

    public String getLocaleApp() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString("LOCALE_APP", null);
    }

    public int getSelectedPage() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt("PREF_SELECTED_PAGE", 0);
    }

    public int getExitPelririxAdNew() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt("show_exit_pelririx_ad_new", 0);
    }

    public boolean isShowHolidays() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getBoolean("PREF_SHOW_HOLIDAYS", true);
    }

    /**
     * Unlike the other pelririx counters, this one defaults to 1, not 0.
     */
    public int getLanguageSelectorPelririxAd() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt("show_language_selector_pelririx_ad", 1);
    }

    public boolean isStartCdoFromAppClass() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getBoolean("START_CDO_FROM_APP_CLASS", true);
    }

    public int getWizardPermissionsPageType() {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getInt("PREF_WIZARD_PERMISSIONS_PAGE_TYPE", 2);
    }

    public void setAfterCallActionExecuted(boolean value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("PREF_AFTER_CALL_ACTION_EXECUTED", value);
        editor.apply();
    }

    public void setApplovinNativeAdUnit(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("APPLOVIN_NATIVE_AD_UNIT", value);
        editor.apply();
    }

    public void setApplovinSdkKey(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("APPLOVIN_SDK_KEY", value);
        editor.apply();
    }

    /**
     * As with setLocaleApp, a null value removes the key, and getCalendarAccounts then returns
     * null.
     */
    public void setCalendarAccounts(String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("PREF_CALENDAR_ACCOUNTS", value);
        editor.apply();
    }

    /**
     * Stores CalendarView.clamp(view) rather than view itself, so getSelectedCalendarView returns
     * the clamped result, not necessarily the argument.
     */
    public void setSelectedCalendarView(int view) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("selected_calendar_view", CalendarView.clamp(view));
        editor.apply();
    }

    public void setWeekCellHeight(int height) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("week_cell_height", height);
        editor.apply();
    }

}
