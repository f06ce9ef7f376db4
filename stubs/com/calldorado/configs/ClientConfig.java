// Stand-in for the Calldorado SDK's client config: the USA privacy policy address the SDK's server
// may hand over (null until then), and the title and body of the state privacy-rights screen. The
// body marks its link text with "###" pairs for StringUtil.getLinkifiedText.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.util.LegislationUtil;

public class ClientConfig {

    private final SharedPreferences prefs;

    public ClientConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_client_config", Context.MODE_PRIVATE);
    }

    public String getUsaPrivacyPolicyUrl() {
        return prefs.getString("usa_privacy_policy_url", null);
    }

    public String getLegislationTitle(Context context, LegislationUtil.UsaStates state) {
        return "Your " + state.getStateName() + " privacy rights";
    }

    public String getLegislationBody(Context context, LegislationUtil.UsaStates state) {
        return "As a resident of " + state.getStateName() + " you have the right to opt out of the sale"
                + " of your personal information. Turn on the switch below to stop the sale of your data."
                + " Read more in our ###privacy policy###.";
    }

    public boolean getAutostartOwnCallDetector() {
        return prefs.getBoolean("autostart_own_call_detector", false);
    }

    public long getLastDailyInitTime() {
        return prefs.getLong("last_daily_init_time", 0L);
    }

    public void setLastDailyInitTime(long time) {
        prefs.edit().putLong("last_daily_init_time", time).apply();
    }
}
