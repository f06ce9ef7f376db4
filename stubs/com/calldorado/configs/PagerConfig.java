// Stand-in for the Calldorado SDK's pager config: the after-call and WIC pager items and the quotes
// ("contribution") the SDK's server hands over, stored in the SDK's preferences.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class PagerConfig {

    private final SharedPreferences prefs;

    public PagerConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_pager_config", Context.MODE_PRIVATE);
    }

    public void setContribution(String value) { prefs.edit().putString("contribution", value).apply(); }

    public String getContribution() { return prefs.getString("contribution", null); }

    public void setAftercallItems(String value) { prefs.edit().putString("aftercallItems", value).apply(); }

    public void setWicItems(String value) { prefs.edit().putString("wicItems", value).apply(); }
}
