// Stand-in for the Calldorado SDK's user-profile state: whether the user's caller-ID profile is
// visible, stored in the SDK's preferences; hidden until set.
package com.calldorado;

import android.content.Context;

public final class UserProfileState {

    private UserProfileState() {}

    public static boolean isVisible(Context context) {
        return context.getSharedPreferences("cdo_profile_config", Context.MODE_PRIVATE)
                .getBoolean("profile_visible", false);
    }
}
