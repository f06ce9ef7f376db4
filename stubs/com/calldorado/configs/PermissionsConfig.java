// Stand-in for the Calldorado SDK's permissions config: whether the user allows the sale of their data, stored in the SDK's preferences; allowed
// until the user refuses.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionsConfig {

    private final SharedPreferences prefs;

    public PermissionsConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_permissions_config", Context.MODE_PRIVATE);
    }

    public boolean isDataSellAccepted() {
        return prefs.getBoolean("data_sell_accepted", true);
    }

    public void setDataSellAccepted(boolean accepted) {
        prefs.edit().putBoolean("data_sell_accepted", accepted).apply();
    }

    // --- for AutoStartPermissionHelper: how often the auto-start dialog was asked ---
    public int getAutoStartTries() { return prefs.getInt("autostart_tries", 0); }

    public void setAutoStartTries(int tries) { prefs.edit().putInt("autostart_tries", tries).apply(); }
}
