// Stand-in for the Calldorado SDK's profile config: whether the caller-ID user profile feature is
// enabled, stored in the SDK's preferences; off until set.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

public class ProfileConfig {

    private final SharedPreferences prefs;

    public ProfileConfig(Context context) {
        this.prefs = context.getSharedPreferences("cdo_profile_config", Context.MODE_PRIVATE);
    }

    public boolean isProfileEnabled() {
        return prefs.getBoolean("profile_enabled", false);
    }
}
