// Stand-in for the Calldorado SDK's WIC (in-call overlay) config: its settings from the SDK's server,
// stored in the SDK's preferences, and the search result held for the overlay.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.search.Search;

public class WicConfig {

    private final SharedPreferences prefs;

    public WicConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_wic_config", Context.MODE_PRIVATE);
    }

    public void setStartAnimationCounter(int value) { prefs.edit().putInt("startAnimationCounter", value).apply(); }

    public void setWicType(String value) { prefs.edit().putString("wicType", value).apply(); }

    private Search wicSearch;

    public void setWicSearch(Search search, String origin) { this.wicSearch = search; }

    // --- for WicForegroundService: -1 holds the after-call for the user to send an SMS ---
    public int getWaitForSms() { return prefs.getInt("waitForSms", 0); }

    // for OptinDialogs: the last custom quick SMS text (saved after sending),
    // shown in the message field when the dialog opens
    public String getQuickSmsText() { return prefs.getString("quickSmsText", ""); }

    public void setQuickSmsText(String text) { prefs.edit().putString("quickSmsText", text).apply(); }
}
