// Stand-in for the Calldorado SDK's search config: what triggered the last server request, whether
// search tracking is on (off here), the request sequence id, and the search state the server sync
// resets; stored in the SDK's preferences.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchConfig {

    private final SharedPreferences prefs;

    public SearchConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_search_config", Context.MODE_PRIVATE);
    }

    public void setSearchFrom(String from) { prefs.edit().putString("search_from", from).apply(); }

    public boolean isSearchTrackingEnabled() { return prefs.getBoolean("search_tracking", false); }

    public String getRequestSequence() { return prefs.getString("request_sequence", null); }

    public void resetSearchState() { prefs.edit().putBoolean("search_active", false).apply(); }

    public void onServerReplyReceived() { prefs.edit().putLong("last_server_reply", System.currentTimeMillis()).apply(); }
}
