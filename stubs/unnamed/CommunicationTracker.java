// Stand-in for the Calldorado SDK's search-communication tracker: it only logs the tracked steps
// (no stats are sent from this build).
package unnamed;

import android.content.Context;

import com.pelririx.logging.sdk.ALog;

public class CommunicationTracker {

    private static CommunicationTracker instance;

    public static synchronized CommunicationTracker getInstance(Context context) {
        if (instance == null) instance = new CommunicationTracker();
        return instance;
    }

    public void onSearchStarted() { ALog.INSTANCE.d("CommunicationTracker", "search started"); }

    public void onSearchFailed(String reason) { ALog.INSTANCE.d("CommunicationTracker", "search failed: " + reason); }

    public void trackSearchResult(boolean fromWic) { ALog.INSTANCE.d("CommunicationTracker", "search result, wic=" + fromWic); }

    public void trackEvent(String event) { ALog.INSTANCE.d("CommunicationTracker", "event: " + event); }
}
