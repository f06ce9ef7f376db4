// Stand-in for the Calldorado SDK's after-call config: the re-opt-in settings the SDK's server hands
// over, stored in the SDK's preferences.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class AftercallConfig {

    private final SharedPreferences prefs;

    public AftercallConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_aftercall_config", Context.MODE_PRIVATE);
    }

    public void setReoptinEnabled(boolean value) { prefs.edit().putBoolean("reoptinEnabled", value).apply(); }

    public void setReoptinNotificationConditions(String value) { prefs.edit().putString("reoptinNotificationConditions", value).apply(); }

    public void setReactivateNotificationConditions(String value) { prefs.edit().putString("reactivateNotificationConditions", value).apply(); }

    // ads debug: the after-call ads SDK settings the CDO ads debug screen falls back to while
    // no debug override is set (the server's values, else these defaults).
    public int getCdoAdsSdkPreloadAmount() { return prefs.getInt("cdoAdsSdkPreloadAmount", 1); }
    public int getCdoAdsSdkFailThreshold() { return prefs.getInt("cdoAdsSdkFailThreshold", 2); }
    public int getCdoAdsSdkBackFillDelay() { return prefs.getInt("cdoAdsSdkBackFillDelay", 1000); }
    public int getCdoAdsSdkInitialBackFillDelay() { return prefs.getInt("cdoAdsSdkInitialBackFillDelay", 3000); }
    public int getCdoAdsSdkAdaptiveAdHeightPercentage() { return prefs.getInt("cdoAdsSdkAdaptiveAdHeightPercentage", 60); }
    public boolean isCdoAdsSdkLoadSequential() { return prefs.getBoolean("cdoAdsSdkLoadSequential", false); }
    public boolean isCdoAdsSdkPreloadEnabled() { return prefs.getBoolean("cdoAdsSdkPreloadEnabled", true); }
}
