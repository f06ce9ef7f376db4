// Stand-in for the Calldorado SDK's after-call settings (which calls get an after-call screen):
// missed, completed, no-answer and unknown-caller calls, each on unless the user turned it off,
// kept in the SDK's preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class CurrentSetting {

    private static CurrentSetting instance;
    private final SharedPreferences prefs;

    private CurrentSetting(Context context) {
        prefs = context.getSharedPreferences("cdo_current_setting", Context.MODE_PRIVATE);
    }

    public static synchronized CurrentSetting getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentSetting(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isMissedCallEnabled() { return prefs.getBoolean("missed_call", true); }

    public boolean isCompletedCallEnabled() { return prefs.getBoolean("completed_call", true); }

    public boolean isNoAnswerEnabled() { return prefs.getBoolean("no_answer", true); }

    public boolean isUnknownEnabled() { return prefs.getBoolean("unknown", true); }

    /** Whether the in-call caller window (WIC) is on. */
    public boolean isWic() { return prefs.getBoolean("wic", true); }

    public boolean isAllSettingsDisabled() {
        return !isMissedCallEnabled() && !isCompletedCallEnabled() && !isNoAnswerEnabled() && !isUnknownEnabled();
    }

    @Override
    public String toString() {
        return "CurrentSetting{missed=" + isMissedCallEnabled() + ", completed=" + isCompletedCallEnabled()
                + ", noAnswer=" + isNoAnswerEnabled() + ", unknown=" + isUnknownEnabled() + "}";
    }
}
