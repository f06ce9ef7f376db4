// Stand-in for the Calldorado SDK's install-referrer fetch: the real one asks Play's install
// referrer service. This plain stand-in asks nothing and answers at once with no referral.
package com.calldorado.util;

import android.content.Context;

public final class CampaignUtil {

    public interface ReferralListener {
        void onReferralReceived(String referral);
    }

    private CampaignUtil() {
    }

    public static void fetchReferral(Context context, ReferralListener listener) {
        listener.onReferralReceived(null);
    }

    // Whether an install campaign (referral) was recorded; this stand-in fetches none.
    public static boolean hasCampaign(Context context) {
        return false;
    }
}
