// Stand-in for the Calldorado SDK's client config: the USA privacy policy address the SDK's server
// may hand over (null until then), and the title and body of the state privacy-rights screen. The
// body marks its link text with "###" pairs for StringUtil.getLinkifiedText. For the server sync:
// the ids the server assigns (clid, app id), the handshake flags and the last communication outcome;
// a stored clid sets "is_cdo_clid_received" in the stats SDK's preferences.
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.util.LegislationUtil;
import com.pelririx.android.stats.StatsUtils;

public class ClientConfig {

    private final Context context;
    private final SharedPreferences prefs;

    public ClientConfig(Context context) {
        this.context = context;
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

    public String getClid() { return prefs.getString("clid", null); }

    /** Stores the client id; a non-empty one also tells the stats SDK, which waits for it to send. */
    public void setClientId(String clid) {
        prefs.edit().putString("clid", clid).apply();
        if (clid != null && !clid.isEmpty()) {
            StatsUtils.INSTANCE.prefs(context).getSharedPreferences().edit().putBoolean("is_cdo_clid_received", true).apply();
        }
    }

    public String getApid() { return prefs.getString("apid", null); }

    public void setAppId(String apid) { prefs.edit().putString("apid", apid).apply(); }

    /** Installation id, made once and kept; sent in place of a missing clid. */
    public String getGuid() {
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public String getDiid() { return prefs.getString("diid", null); }

    public String getAcid() { return prefs.getString("acid", null); }

    public String getStoreId() { return prefs.getString("store_id", null); }

    public void setLastCommunicationError(String message) { prefs.edit().putString("last_communication_error", message).apply(); }

    public void setLastSuccessfulCommunicationTime(long time) { prefs.edit().putLong("last_successful_communication", time).apply(); }

    public boolean isFirstHandshakeFailureReported() { return prefs.getBoolean("first_handshake_failure_reported", false); }

    public void setFirstHandshakeFailureReported(boolean reported) { prefs.edit().putBoolean("first_handshake_failure_reported", reported).apply(); }

    public boolean isHandshakeDone() { return prefs.getBoolean("handshake_done", false); }

    public void setHandshakeDoneFlag(boolean done) { prefs.edit().putBoolean("handshake_done", done).apply(); }

    public void setServerHandshakeCompleted(boolean completed) { prefs.edit().putBoolean("server_handshake_completed", completed).apply(); }

    public boolean isClidZeroFlag() { return prefs.getBoolean("clid_zero", false); }

    public boolean isServerHandshakeReestablished() { return prefs.getBoolean("handshake_reestablished", false); }

    public void setHandshakeReestablished(boolean value) { prefs.edit().putBoolean("handshake_reestablished", value).apply(); }

    public void setResetCommFailed(boolean value) { prefs.edit().putBoolean("reset_comm_failed", value).apply(); }

    public void setUseTestAdOnlyFlag(boolean value) { prefs.edit().putBoolean("use_test_ad_only", value).apply(); }

    // --- for the caller-ID SDK files ---

    /** Calls shorter than this are not counted as completed (outgoing). */
    public long getCompletedCallTimeConstantMs() { return prefs.getLong("completed_call_time_ms", 5000L); }

    /** Shorter calls save no completed-call event. */
    public int getMinCallLengthSeconds() { return prefs.getInt("min_call_length_seconds", 5); }

    /** The caller-statistics line built from the call log. */
    public void setCallInfoCache(String callInfo) { prefs.edit().putString("call_info_cache", callInfo).apply(); }

    public String getCallInfoCache() { return prefs.getString("call_info_cache", ""); }

    /** The chosen statistics kind: 0 random, n for kind n-1. */
    public int getCallInfoPeriod() { return prefs.getInt("call_info_period", 0); }

    public void setCallInfoPeriod(int period) { prefs.edit().putInt("call_info_period", period).apply(); }

    /** How often the call-history ban message was shown. */
    public void setBanShownCount(int count) { prefs.edit().putInt("ban_shown_count", count).apply(); }

    public int getBanShownCount() { return prefs.getInt("ban_shown_count", 0); }

    /** When the ban message was last shown. */
    public void setBanShownTime(long time) { prefs.edit().putLong("ban_shown_time", time).apply(); }

    public long getBanShownTime() { return prefs.getLong("ban_shown_time", 0L); }

    /** Whether the ban is in force. */
    public void setBanActive(boolean banned) { prefs.edit().putBoolean("ban_active", banned).apply(); }

    public boolean isBanActive() { return prefs.getBoolean("ban_active", false); }
}
