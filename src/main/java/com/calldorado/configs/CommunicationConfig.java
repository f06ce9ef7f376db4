/*
 * Holds communication state as public fields mirrored in two preference stores: the server address
 * list, a failure counter, a search throttle, ids, report timestamps, feature flags and version
 * digits. The constructor opens the "cdo_config_stats" stats store first, and then
 * loadFromPreferences fills every field from storage. On first run it also records version digits
 * and seeds a one-entry server address list. Each setter updates its field and then persists
 * through putValue, whose sp flag picks the shared store or the stats store, so a key must be read
 * from the store it was written to. The server address and the cached Search are loaded lazily,
 * each guarded by its own lock object.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.data.ServerAddress;
import com.calldorado.search.Search;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * context, sharedPreferences and statsPreferences are used here but not declared, so they come
 * from ConfigBase along with savePreference.
 */
public class CommunicationConfig extends ConfigBase {

    public static final String TAG = "CommunicationConfig";

    /**
     * Must equal the literal "calltime" that loadFromPreferences reads; setCallTime writes through
     * this field, so changing one without the other loses the stored value on reload.
     */
    public final String callTimeKey = "calltime";

    /**
     * Counts consecutive failures reported to onCommFailed, persisted under
     * "pendingCommFailedNew"; the eleventh failure in a row puts it back to 0 and resets the
     * server address.
     */
    public int pendingCommFailed = 0;
    /**
     * Fallback only: getSearchThrottle reads the shared store on each call and uses this 4 only
     * when nothing is stored, and setSearchThrottle writes the store without touching this field.
     */
    public int searchThrottle = 4;
    /**
     * Filled lazily by getServerAddress from the shared store and replaced by setServerAddress,
     * both under serverLock.
     */
    public ServerAddress serverAddress = null;
    public long latestDauReportedTimestamp = 0L;
    public long latestMauReportedTimestamp = 0L;

    public boolean tryHandshakeAgain = true;

    public long lastDauTs = 0L;
    public long lastDiauTs = 0L;
    public long lastMauTs = 0L;
    public long lastMiauTs = 0L;

    public boolean manualSearch;

    /**
     * Private, so only isSearchAllowed moves the counter; it is persisted to the stats store so
     * the per-minute count survives a restart.
     */
    private void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
        putValue("searchCount", searchCount, true, false);
    }

    public final void setLastSearch(long lastSearch) {
        this.lastSearch = lastSearch;
        putValue("lastSearch", lastSearch, true, false);
    }

    /**
     * Persisted under the key "serverAdressesPointer"; resetServerAddress and
     * setSingleServerAddress both return it to 0 whenever they replace the list with a single
     * entry.
     */
    public int serverAddressPointer = 0;
    /**
     * serverLock guards the lazy load and replacement of serverAddress, and searchLock does the
     * same for search, so the two paths never block each other.
     */
    public final Object serverLock = new Object();
    public Object searchLock = new Object();

    public String adid = null;
    public int sstid = 0;
    public int cstid = 0;
    /**
     * Used when the stats store has no "cfgCTX" entry; the stored key's upper-case X differs from
     * the field name and must stay as spelled.
     */
    public int cfgCTx = 10000;
    /**
     * Advanced only by nextRseq; because it starts at 0, the first value handed out on a fresh
     * install is "1".
     */
    public int rseq = 0;
    /**
     * A value of 0 means no version was recorded yet, and that makes loadFromPreferences call
     * saveVersionDigits.
     */
    public int previousVersion = 0;
    public int previousMajorVersionDigit = 0;
    public int previousMinorVersionDigit = 0;
    public int previousRevisionVersionDigit = 0;
    public int previousBuildNumberDigit = 0;
    public String googlePlayReferral;
    public boolean googlePlayReferralSent;

    public boolean staging = false;
    public Search search;
    public int callTime = 0;
    public long latestGestureEventReportedTimestamp;
    public long lastSearch;
    public int searchCount;
    public boolean resumeSync = true;
    public long endTiming = 0L;
    public long initTiming = 0L;
    public String syncTrigger = "";
    public boolean appVersionSent = false;
    public boolean serverForceDefaultUI = false;
    public boolean darkModeUI = false;
    public long dispatchEventsInterval = 4L;
    public String updateOptinTimestamps = "";
    public boolean firstTimeCall = true;
    public boolean umlautEnabled = false;
    public boolean umlautConnectivityTest = false;
    public boolean umlautCoverageMapper = false;
    public boolean umlautVoice = false;
    public boolean umlautAppUsage = false;
    public boolean umlautTrafficAnalyzer = false;
    public boolean umlautWifiScan = false;
    public boolean umlautTraceRoute = false;
    public boolean umlautBackgroundTest = false;
    public long lastTimeTopicSend = 0L;
    public int newsFetchInterval = 60;
    public boolean newXmlLoaded = false;
    public boolean wsfEnabled;

    /**
     * The super constructor runs first, then statsPreferences is assigned; it must exist before
     * loadFromPreferences, which reads nearly every field from it.
     */
    public CommunicationConfig(Context context) {
        super(context);
        statsPreferences = context.getSharedPreferences("cdo_config_stats", Context.MODE_PRIVATE);
        loadFromPreferences();
    }

    /**
     * Loads the stored values into the fields and sets up defaults where nothing is stored yet.
     */
    public void loadFromPreferences() {
        // Most reads pass the field's current value as the default, so a missing key keeps the
        // initializer value. wsf, manualSearch, searchCount, syncTrigger and the two referral
        // entries use literal defaults instead.
        darkModeUI = statsPreferences.getBoolean("darkModeUI", darkModeUI);
        wsfEnabled = statsPreferences.getBoolean("wsf", false);
        pendingCommFailed = statsPreferences.getInt("pendingCommFailedNew", pendingCommFailed);
        manualSearch = statsPreferences.getBoolean("manualSearch", false);
        // With no stored value the last search counts as now. Right after a fresh load,
        // isSearchAllowed therefore sees under a minute elapsed and skips the reset, but
        // searchCount starts at 0, so the first searches are still allowed.
        lastSearch = statsPreferences.getLong("lastSearch", System.currentTimeMillis());
        searchCount = statsPreferences.getInt("searchCount", 0);
        // Keys are read back exactly as spelled, including "serverAdressesPointer" and
        // "latestDauReportedtimestamp"; renaming a key would orphan values already stored on
        // devices.
        serverAddressPointer = statsPreferences.getInt("serverAdressesPointer", serverAddressPointer);
        latestDauReportedTimestamp = statsPreferences.getLong("latestDauReportedtimestamp", latestDauReportedTimestamp);
        latestMauReportedTimestamp = statsPreferences.getLong("latestMauReportedTimestamp", latestMauReportedTimestamp);
        latestGestureEventReportedTimestamp = statsPreferences.getLong("latestGestureEventReportedTimestamp",
                latestGestureEventReportedTimestamp);
        tryHandshakeAgain = statsPreferences.getBoolean("tryHandshakeAgain", tryHandshakeAgain);
        lastDauTs = statsPreferences.getLong("lastDauTs", lastDauTs);
        lastDiauTs = statsPreferences.getLong("lastDiauTs", lastDiauTs);
        lastMauTs = statsPreferences.getLong("lastMauTs", lastMauTs);
        lastMiauTs = statsPreferences.getLong("lastMiauTs", lastMiauTs);
        cstid = statsPreferences.getInt("cstid", cstid);
        // Unlike its neighbours, staging is read from the shared store, matching setStaging, which
        // writes with sp true.
        staging = sharedPreferences.getBoolean("staging", staging);
        sstid = statsPreferences.getInt("sstid", sstid);
        syncTrigger = statsPreferences.getString("syncTrigger", "");
        googlePlayReferral = statsPreferences.getString("googlePlayReferral", null);
        googlePlayReferralSent = statsPreferences.getBoolean("googlePlayReferralSent", false);
        callTime = statsPreferences.getInt("calltime", callTime);
        cfgCTx = statsPreferences.getInt("cfgCTX", cfgCTx);
        newXmlLoaded = statsPreferences.getBoolean("newXmlLoaded", newXmlLoaded);
        rseq = statsPreferences.getInt("rseq", rseq);
        resumeSync = statsPreferences.getBoolean("resumeSync", resumeSync);
        endTiming = statsPreferences.getLong("endTiming", endTiming);
        initTiming = statsPreferences.getLong("initTiming", initTiming);
        appVersionSent = statsPreferences.getBoolean("appVersionSent", appVersionSent);
        serverForceDefaultUI = statsPreferences.getBoolean("serverForceDefaultUI", serverForceDefaultUI);
        dispatchEventsInterval = statsPreferences.getLong("dispatchEventsInterval", dispatchEventsInterval);
        firstTimeCall = statsPreferences.getBoolean("firstTimeCall", firstTimeCall);
        updateOptinTimestamps = statsPreferences.getString("updateOptinTimestamps", updateOptinTimestamps);
        umlautEnabled = statsPreferences.getBoolean("umlautEnabled", umlautEnabled);
        umlautConnectivityTest = statsPreferences.getBoolean("umlautConnectivityTest", umlautConnectivityTest);
        umlautCoverageMapper = statsPreferences.getBoolean("umlautCoverageMapper", umlautCoverageMapper);
        umlautVoice = statsPreferences.getBoolean("umlautVoice", umlautVoice);
        umlautAppUsage = statsPreferences.getBoolean("umlautAppUsage", umlautAppUsage);
        umlautTrafficAnalyzer = statsPreferences.getBoolean("umlautTrafficAnalyzer", umlautTrafficAnalyzer);
        umlautWifiScan = statsPreferences.getBoolean("umlautWifiScan", umlautWifiScan);
        umlautTraceRoute = statsPreferences.getBoolean("umlautTraceRoute", umlautTraceRoute);
        umlautBackgroundTest = statsPreferences.getBoolean("umlautBackgroundTest", umlautBackgroundTest);
        lastTimeTopicSend = statsPreferences.getLong("lastTimeTopicSend", lastTimeTopicSend);
        newsFetchInterval = statsPreferences.getInt("newsFetchInterval", newsFetchInterval);
        previousVersion = statsPreferences.getInt("previousVersion", previousVersion);
        previousMajorVersionDigit = statsPreferences.getInt("previousMajorVersionDigit", previousMajorVersionDigit);
        previousMinorVersionDigit = statsPreferences.getInt("previousMinorVersionDigit", previousMinorVersionDigit);
        previousRevisionVersionDigit = statsPreferences.getInt("previousRevisionVersionDigit",
                previousRevisionVersionDigit);
        previousBuildNumberDigit = statsPreferences.getInt("previousBuildNumberDigit", previousBuildNumberDigit);

        // No entry or a stored 0 means no version was recorded. A NumberFormatException from the
        // final parseInt in saveVersionDigits is swallowed, leaving previousVersion at 0, so the
        // next load tries again.
        if (previousVersion == 0) {
            try {
                saveVersionDigits();
            } catch (NumberFormatException e) {
                // Non-numeric version string, keep the defaults
            }
        }

        // getServerAddress returns null both when nothing is stored and when the stored JSON fails
        // to parse. In either case a one-entry list is saved from the application's current static
        // serverUrl, without forcing that URL back to the default.
        if (getServerAddress() == null) {
            resetServerAddress(false);
        }
    }

    /**
     * Method that saves the different digits of the versionNumber "a.b.c.d"
     **/
    public void saveVersionDigits() {

        // The version is a fixed literal, so every run records the same digits.
        String version = "9.0.6.4199";

        // Split between the dots
        String[] versionSplit = version.split("\\.");

        // Save each part of the split [a] [b] [c] [d]
        if (versionSplit.length > 0) {
            // Worked example: "9.0.6.4199" splits into 9, 0, 6 and 4199, giving major 9, minor 0,
            // revision 6 and build 4199. A segment that is not all digits is skipped and keeps its
            // earlier value, and segments past the fourth hit the default case and are ignored.
            for (int i = 0; i < versionSplit.length; i++) {
                if (versionSplit[i].matches("\\d+")) {
                    switch (i) {
                        case 0:
                            previousMajorVersionDigit = Integer.parseInt(versionSplit[i]);
                            putValue("previousMajorVersionDigit", previousMajorVersionDigit, true,
                                    false);
                            break;
                        case 1:
                            previousMinorVersionDigit = Integer.parseInt(versionSplit[i]);
                            putValue("previousMinorVersionDigit", previousMinorVersionDigit, true,
                                    false);
                            break;
                        case 2:
                            previousRevisionVersionDigit = Integer.parseInt(versionSplit[i]);
                            putValue("previousRevisionVersionDigit", previousRevisionVersionDigit,
                                    true, false);
                            break;
                        case 3:
                            previousBuildNumberDigit = Integer.parseInt(versionSplit[i]);
                            putValue("previousBuildNumberDigit", previousBuildNumberDigit, true,
                                    false);
                            break;
                        default:
                            break;
                    }
                }

            }
        }

        // Drops the dots and parses the rest as one number, so "9.0.6.4199" becomes 9064199.
        // Non-digit characters, or a result above Integer.MAX_VALUE, throw NumberFormatException
        // here. By then the four digits are already persisted, and previousVersion is neither set
        // nor saved.
        previousVersion = Integer.parseInt("9.0.6.4199".replaceAll("\\.", ""));

        putValue("previousVersion", previousVersion, true, false);
    }

    /**
     * Increments the comm failed counter; once it exceeds 10 the server address is reset to the default.
     */
    public void onCommFailed() {

        // Trace from 0: calls one to ten leave the counter at 1 to 10. The eleventh makes it 11,
        // which passes the > 10 test, sets it back to 0 and forces the default server URL.
        pendingCommFailed += 1;
        ALog.INSTANCE.d(TAG, "pendingCommFailed" + pendingCommFailed);
        if (pendingCommFailed > 10) {
            pendingCommFailed = 0;
            resetServerAddress(true);
        }
        // Saved after the check, so the stored value after a reset is 0 rather than 11.
        putValue("pendingCommFailedNew", pendingCommFailed, true, false);
    }


    /**
     * Sets the comm failed counter back to zero.
     */
    public void resetPendingCommFailed() {
        // Only this and the reset inside onCommFailed bring the counter back to 0; because the
        // count is persisted, without this call failures keep adding up across restarts.
        pendingCommFailed = 0;

        putValue("pendingCommFailedNew", pendingCommFailed, true, false);
    }


    /**
     * Checks if another search request is allowed within the per-minute search throttle.
     *
     * @return boolean true if the search is allowed.
     **/
    public boolean isSearchAllowed() {

        // The one-minute window runs from the last allowed search, not the first in the minute,
        // because only allowed searches update lastSearch.
        long currentTimeMillis = System.currentTimeMillis();

        long timeBeforeNewSearch = currentTimeMillis - getLastSearch();

        ALog.INSTANCE.d(TAG, "Settings searchCount=" + getSearchCount());

        // Trace with throttle 4: searches at 0 s, 10 s, 20 s and 30 s are allowed, taking the
        // count to 4 and lastSearch to 30 s. At 40 s the count is not below 4, so the search is
        // refused and logged as 60000 - 10000 = 50000 ms, shown as 50 sec. A request at 91 s finds
        // over 60000 ms since 30 s, so the count resets and the search is allowed.
        if (timeBeforeNewSearch > 60000L) { // If its been over a minute, reset count
            setSearchCount(0);
            ALog.INSTANCE.d(TAG, "Resetting searchCount=" + getSearchCount());
        }

        // With a stored throttle of 0 or less the count is never below it, so every call is
        // refused.
        if (getSearchCount() < getSearchThrottle()) {
            setSearchCount(getSearchCount() + 1);
            setLastSearch(currentTimeMillis);
            return true;
        } else {
            // time is negative only when more than a minute has passed yet the search is still
            // refused, which needs a throttle of 0 or less; that case is logged in raw
            // milliseconds instead of seconds.
            long time = 60000L - timeBeforeNewSearch;

                ALog.INSTANCE.i(TAG, "Time until next possible search: "
                        + (time > 0L ? (time / 1000L) : time) + " sec");
            return false;
        }
    }

    /**
     * Gets the ServerAddress object, loading it from the shared preferences if needed.
     *
     * @return ServerAddress getServerAddress.
     */
    public ServerAddress getServerAddress() {
        // Storage is read only while the field is null, so a value already set through
        // setServerAddress is returned without rereading the store.
        synchronized (serverLock) {
            if (serverAddress == null) {
                try {
                    // Read from the shared store, the same store setServerAddress writes with sp
                    // true; the empty string that setServerAddress(null) stores counts as no
                    // address.
                    String serverAddressObj = sharedPreferences.getString("serverAdresse", "");
                    if (serverAddressObj != null && !serverAddressObj.isEmpty()) {
                        serverAddress = ServerAddress.fromJson(new JSONObject(serverAddressObj));

                    }
                } catch (JSONException e) {
                    // A parse failure is printed and yields null, which makes loadFromPreferences
                    // save a fresh one-entry default.
                    e.printStackTrace();
                    serverAddress = null;
                }
            }
        }
        return serverAddress;
    }

    /**
     * Saves the ServerAddress object to local shared preferences.
     *
     * @param server ServerAddress Saved ServerAddress object.
     */
    public void setServerAddress(ServerAddress server) {
        // Holding serverLock stops a concurrent getServerAddress from lazily reloading the old
        // stored JSON between the field change and the store write.
        synchronized (serverLock) {
            serverAddress = server;
            if (serverAddress != null) {
                putValue("serverAdresse", String.valueOf(ServerAddress.toJson(serverAddress)), false, true);
            } else {
                putValue("serverAdresse", "", false, true);
            }
        }
    }

    /**
     * Replaces the saved server addresses with a single default server address.
     *
     * @param reset
     *            boolean true if the default server address should be set back to the standard one first.
     */
    public void resetServerAddress(boolean reset) {

        // With reset true, the application's static serverUrl is first overwritten with the
        // built-in default, which changes it for every later reader of that static, not just this
        // list. With false, the current static value is used.
        if (reset) {
            CalldoradoApplication.serverUrl = "https://traffic.example";
        }

        List<String> data = new ArrayList<>();
        data.add(CalldoradoApplication.serverUrl);

        // The new list holds exactly one URL, and the pointer returns to 0 alongside it.
        setServerAddress(new ServerAddress("0", "0", data));
        setServerAddressPointer(0);
    }

    /**
     * Gets the list of server addresses.
     *
     * @return the server addresses, or null if no ServerAddress is set.
     */
    public List getServerAddresses() {
        // May trigger the lazy load in getServerAddress; returns null rather than an empty list
        // when nothing is stored.
        ServerAddress server = getServerAddress();

        if (server != null) {
            return server.getAddresses();
        } else {
            return null;
        }
    }

    /**
     * Gets the version of the current ServerAddress.
     *
     * @return the version, or "0" if no ServerAddress is set.
     */
    public String getServerVersion() {
        ServerAddress server = getServerAddress();

        if (server != null) {
            return server.getVersion();
        }
        return "0";
    }

    /**
     * Saves the Search to local preferences.
     *
     * @param search
     *            Search to save, or null to clear it
     * @param origin
     *            where the call came from, used for logging
     */
    public void setSearch(Search search, String origin) {
        // Logs the origin and the search before taking searchLock.
        ALog.INSTANCE.d(TAG, "setSearch: from=" + origin + ", search=" + search);

        // searchLock keeps the field update and the stored JSON change together with respect to
        // the lazy load in getSearch.
        synchronized (searchLock) {
            this.search = search;
            if (this.search != null) {
                // The search is stored in statsPreferences with generified false. An empty string
                // stands for no search, and getSearch treats that as nothing stored.
                putValue("search", String.valueOf(Search.toJson(search)), false, false);
            } else {
                putValue("search", "", false, false);
            }
        }
    }

    /**
     * Gets the Search, loading it from the stats preferences if needed.
     *
     * @return Search
     **/
    public Search getSearch() {
        ALog.INSTANCE.d(TAG, "getSearch");
        synchronized (searchLock) {
            // Storage is reloaded only while the cache is null. After setSearch(null), the stored
            // empty string keeps it null, so every call rereads the store and finds nothing.
            if (search == null) {
                try {
                    String searchObj = statsPreferences.getString("search", "");
                    if (searchObj != null && !searchObj.isEmpty()) {
                        ALog.INSTANCE.d(TAG, "ServerConfig search " + searchObj);
                        JSONObject jsonServerSearch = new JSONObject(searchObj);
                        ALog.INSTANCE.d(TAG, "jsonServerSearch " + "onCreateConfig: " + jsonServerSearch);
                        search = Search.fromJson(jsonServerSearch);
                        ALog.INSTANCE.d(TAG, "search getSearch(): " + Search.toJson(search));


                    }
                } catch (JSONException e) {
                    // Malformed stored JSON is logged and leaves search null. The bad string stays
                    // stored, so later calls parse and fail again until setSearch overwrites it.
                    ALog.INSTANCE.d(TAG, "getSearch crash");
                    e.printStackTrace();
                    search = null;
                }
            }
        }
        return search;
    }


    /**
     * Gets the current saved adid.
     * Sets a new UUID if none already exists.
     *
     * @return adid
     */
    public String getAdid() {
        // Precedence: the value in the shared store, then the in-memory field, then a fresh random
        // UUID. setAdid persists that UUID, so later calls return the same id.
        String adid = sharedPreferences.getString("adidString", "");
        if (adid.length() == 0 && this.adid != null) {
            adid = this.adid;
        }

        if (adid.length() == 0) {
            adid = UUID.randomUUID().toString();
            setAdid(adid);
        }

        return adid;
    }

    /**
     * Sets the current adid.
     *
     * @param adid the adid
     */
    public void setAdid(String adid) {
        // Written to the shared store, which getAdid reads first; storing an empty string makes
        // the next getAdid generate a new UUID.
        this.adid = adid;
        putValue("adidString", adid, true, true);
    }


    /**
     * Gets the current sstid of the current search session.
     *
     * @return The current search session token id.
     */
    public int getSstid() {
        return sstid;
    }

    /**
     * Sets the current sstid of the current search session.
     *
     * @param sstid The new search session token id.
     */
    public void setSstid(int sstid) {
        this.sstid = sstid;
        putValue("sstid", sstid, true, false);
    }

    /**
     * Gets the current cstid of the current call session.
     *
     * @return The current call session token id.
     */
    public int getCstid() {
        return cstid;
    }

    /**
     * Sets the current cstid of the current call session.
     *
     * @param cstid The new call session token id.
     */
    public void setCstid(int cstid) {
        this.cstid = cstid;
        putValue("cstid", cstid, true, false);
    }

    /**
     * Gets the cfgCTx.
     *
     * @return The current cfgCTx.
     */
    public long getCfgCTx() {
        // Widens the int field to long; the setter takes an int, so stored values stay within int
        // range.
        return cfgCTx;
    }

    /**
     * Sets the cfgCTX.
     *
     * @param cfgCTx
     *            The new cfgCTX.
     */
    public void setCfgCTx(int cfgCTx) {
        this.cfgCTx = cfgCTx;
        putValue("cfgCTX", cfgCTx, true, false);
    }

    /**
     * Increases and saves the rseq integer.
     *
     * @return The new Rseq.
     */
    public String nextRseq() {
        // The increment is persisted before returning, so each call hands out a new number even if
        // the caller discards it; unlike most setters, it saves with generified false.
        rseq += 1;
        putValue("rseq", rseq, false, false);
        return String.valueOf(rseq);
    }

    /**
     * Sets the distribution partner id of the current app.
     *
     * @param distributionPartnerId
     */
    public void setDistributionPartnerId(String distributionPartnerId) {

        // Has no cached field: the value goes straight to the shared store, and
        // getDistributionPartnerId reads it back on every call, returning null until it is set.
        putValue("distributionPartnerId", distributionPartnerId, true, true);
    }

    /**
     * @return the partner id or null if not set
     */
    public String getDistributionPartnerId() {
        return sharedPreferences.getString("distributionPartnerId", null);
    }

    /**
     * Sets the staging mode
     *
     * @param stagingMode boolean
     */
    public void setStaging(boolean stagingMode) {
        staging = stagingMode;
        // Save preference for persistance
        putValue("staging", stagingMode, true, true);
    }

    /**
     * Getter for staging
     *
     * @return boolean
     */
    public boolean isStaging() {
        return staging;
    }


    public int getPreviousVersion() {
        return previousVersion;
    }

    public int getPreviousMajorVersionDigit() {
        return previousMajorVersionDigit;
    }

    public int getPreviousMinorVersionDigit() {
        return previousMinorVersionDigit;
    }

    public final int getSearchCount() {
        return searchCount;
    }

    public final long getLastSearch() {
        return lastSearch;
    }

    /**
     * The Dau, Diau, Mau and Miau timestamps each pair a cached field with a stats-store key of
     * the same name, written by the setter and restored by loadFromPreferences.
     */
    public long getLastDauTs() {
        ALog.INSTANCE.d(TAG, "returning lastDau: " + lastDauTs);
        return lastDauTs;
    }

    public void setLastDauTs(long lastDauTs) {
        ALog.INSTANCE.d(TAG, "Saving Dau: " + lastDauTs);
        this.lastDauTs = lastDauTs;
        putValue("lastDauTs", lastDauTs, true, false);
    }

    public long getLastDiauTs() {
        return lastDiauTs;
    }

    public void setLastDiauTs(long lastDiauTs) {
        this.lastDiauTs = lastDiauTs;
        putValue("lastDiauTs", lastDiauTs, true, false);
    }

    public long getLastMauTs() {
        return lastMauTs;
    }

    public void setLastMauTs(long lastMauTs) {
        this.lastMauTs = lastMauTs;
        putValue("lastMauTs", lastMauTs, true, false);
    }

    public long getLastMiauTs() {
        return lastMiauTs;
    }

    public void setLastMiauTs(long lastMiauTs) {
        this.lastMiauTs = lastMiauTs;
        putValue("lastMiauTs", lastMiauTs, true, false);
    }

    public int getCallTime() {
        return callTime;
    }

    public String getGooglePlayReferral() {
        return googlePlayReferral;
    }

    public void setGooglePlayReferral(String googlePlayReferral) {
        this.googlePlayReferral = googlePlayReferral;
        putValue("googlePlayReferral", googlePlayReferral, true, false);
    }

    public boolean isGooglePlayReferralSent() {
        return googlePlayReferralSent;
    }

    public void setGooglePlayReferralSent(boolean googlePlayReferralSent) {
        this.googlePlayReferralSent = googlePlayReferralSent;
        putValue("googlePlayReferralSent", googlePlayReferralSent, true, false);
    }

    public void setCallTime(int calltime) {
        callTime = calltime;
        putValue(callTimeKey, callTime, true, false);
    }

    public long getLatestDauReportedTimestamp() {
        return latestDauReportedTimestamp;
    }

    public void setLatestDauReportedTimestamp(long latestDauReportedTimestamp) {
        this.latestDauReportedTimestamp = latestDauReportedTimestamp;
        putValue("latestDauReportedtimestamp", latestDauReportedTimestamp, true, false);
    }

    public long getLatestMauReportedTimestamp() {
        return latestMauReportedTimestamp;
    }

    public void setLatestMauReportedTimestamp(long latestMauReportedTimestamp) {
        this.latestMauReportedTimestamp = latestMauReportedTimestamp;
        putValue("latestMauReportedTimestamp", latestMauReportedTimestamp, true, false);
    }

    public long getLatestGestureEventReportedTimestamp() {
        return latestGestureEventReportedTimestamp;
    }

    public void setLatestGestureEventReportedTimestamp(
            long latestGestureEventReportedTimestamp) {
        this.latestGestureEventReportedTimestamp = latestGestureEventReportedTimestamp;
        putValue("latestGestureEventReportedTimestamp", latestGestureEventReportedTimestamp,
                true, false);
    }

    public boolean isManualSearch() {
        return manualSearch;
    }

    public void setManualSearch(boolean manualSearchStatus) {
        manualSearch = manualSearchStatus;

        putValue("manualSearch", manualSearchStatus, true, false);
    }

    public boolean isAppVersionSent() {
        return appVersionSent;
    }

    public void setAppVersionSent(boolean appVersionSent) {
        this.appVersionSent = appVersionSent;
        putValue("appVersionSent", appVersionSent, true, false);
    }

    /**
     * The three retention flags have no cached field: the getters read the stats store on each
     * call, and the setters write it with generified false.
     */
    public void set7DaysRetentionFireStatSent(boolean value) {
        putValue("7DaysRetentionFireStatSent", value, false, false);
    }

    public boolean is7DaysRetentionSent() {
        return statsPreferences.getBoolean("7DaysRetentionFireStatSent", false);
    }

    public void set14DaysRetentionFireStatSent(boolean value) {
        putValue("14DaysRetentionFireStatSent", value, false, false);
    }

    public boolean is14DaysRetentionSent() {
        return statsPreferences.getBoolean("14DaysRetentionFireStatSent", false);
    }

    public void set30DaysRetentionFireStatSent(boolean value) {
        putValue("30DaysRetentionFireStatSent", value, false, false);
    }

    public boolean is30DaysRetentionSent() {
        return statsPreferences.getBoolean("30DaysRetentionFireStatSent", false);
    }

    public boolean isServerForceDefaultUI() {
        return serverForceDefaultUI;
    }

    public void setServerForceDefaultUI(boolean serverForceDefaultUI) {
        this.serverForceDefaultUI = serverForceDefaultUI;

        // Save preference for persistance
        putValue("serverForceDefaultUI", serverForceDefaultUI, true, false);
    }

    /**
     * Once the flag in the "dark_mode_default_checked" store is true, the saved darkModeUI
     * decides. Until then the system night-mode setting decides, and it is passed to
     * DarkModeUtils.setDefaultDarkMode.
     */
    public boolean isDarkModeEnabled() {

        boolean darkModeDefaultChecked;

        SharedPreferences sp = context.getSharedPreferences("dark_mode_default_checked",
                Context.MODE_PRIVATE);

        darkModeDefaultChecked = sp.getBoolean("dark_mod_default_checked", false);


        if (darkModeDefaultChecked) {
            return darkModeUI;
        } else {
            // Masks uiMode down to its night bits. Yes or no returns the system choice, while
            // undefined, or any value outside these cases, falls back to darkModeUI.
            switch (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    com.calldorado.DarkModeUtils.setDefaultDarkMode(context, Boolean.TRUE);
                    return true;

                case Configuration.UI_MODE_NIGHT_NO:
                    com.calldorado.DarkModeUtils.setDefaultDarkMode(context, Boolean.FALSE);
                    return false;

                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    return darkModeUI;
            }
        }

        return darkModeUI;
    }

    public void setDarkModeUI(boolean darkModeUI) {
        this.darkModeUI = darkModeUI;
        // Save preference for persistance

        putValue("darkModeUI", darkModeUI, true, false);
    }

    /**
     * Returns the stats store, not the shared store, so callers see only keys written with sp
     * false.
     */
    public SharedPreferences getPreferences() {
        return statsPreferences;
    }

    /**
     * Saves the given key and value in the shared preferences if sp is true,
     * otherwise in the stats preferences.
     */
    public void putValue(String key, Object value, boolean generified, boolean sp) {
        // generified is passed unchanged to ConfigBase.savePreference; reading a key from the
        // other store than the one it went to returns that read's default.
        SharedPreferences preferences = sp ? sharedPreferences : statsPreferences;

        ConfigBase.savePreference(key, value, generified, preferences);
    }

    public boolean isFirstTimeCall() {
        return firstTimeCall;
    }

    public void setFirstTimeCall(boolean firstTimeCall) {
        this.firstTimeCall = firstTimeCall;
        putValue("firstTimeCall", firstTimeCall, true, false);
    }


    public void setEndTiming(long endTiming) {
        this.endTiming = endTiming;
        putValue("endTiming", endTiming, true, false);
    }

    public long getInitTiming() {
        return initTiming;
    }

    public void setInitTiming(long initTiming) {
        this.initTiming = initTiming;
        putValue("initTiming", initTiming, true, false);
    }

    public String getSyncTrigger() {
        return syncTrigger;
    }

    public void setSyncTrigger(String syncTrigger) {
        this.syncTrigger = syncTrigger;
        putValue("syncTrigger", syncTrigger, true, false);
    }

    public int getSearchThrottle() {
        return sharedPreferences.getInt("searchThrottle", searchThrottle);
    }

    public void setSearchThrottle(int searchThrottle) {
        putValue("searchThrottle", searchThrottle, true, true);
    }

    public String getUpdateOptinTimestamps() {
        return updateOptinTimestamps;
    }

    public void setUpdateOptinTimestamps(String updateOptinTimestamps) {
        this.updateOptinTimestamps = updateOptinTimestamps;
        // Save preference for persistance

        putValue("updateOptinTimestamps", updateOptinTimestamps, true, false);
    }


    public int getServerAddressPointer() {
        return serverAddressPointer;
    }

    /**
     * The pointer is saved to the stats store while the address list lives in the shared store, so
     * the two are written separately.
     */
    public void setServerAddressPointer(int serverAddressPointer) {
        this.serverAddressPointer = serverAddressPointer;

        putValue("serverAdressesPointer", serverAddressPointer, true, false);
    }

    /**
     * Same shape as resetServerAddress, but takes the caller's URL and leaves the application's
     * static serverUrl untouched.
     */
    public void setSingleServerAddress(String serverAddress) {
        List<String> addresses = new ArrayList<>();
        addresses.add(serverAddress);

        ServerAddress sa = new ServerAddress("0", "0", addresses);
        setServerAddress(sa);
        setServerAddressPointer(0);
    }

    /**
     * Each umlaut flag pairs a field with a stats-store key of the same name, written by its
     * setter and restored by loadFromPreferences; migrateConfig can also set umlautEnabled.
     */
    public void setUmlautConnectivityTest(boolean umlautConnectivityTest) {
        this.umlautConnectivityTest = umlautConnectivityTest;
        putValue("umlautConnectivityTest", umlautConnectivityTest,
                true, false);
    }

    public void setUmlautCoverageMapper(boolean umlautCoverageMapper) {
        this.umlautCoverageMapper = umlautCoverageMapper;
        putValue("umlautCoverageMapper", umlautCoverageMapper, true, false);
    }

    public boolean isUmlautCoverageMapper() {
        return umlautCoverageMapper;
    }

    public boolean isUmlautEnabled() {
        return umlautEnabled;
    }

    public void setUmlautEnabled(boolean umlautEnabled) {
        this.umlautEnabled = umlautEnabled;
        putValue("umlautEnabled", umlautEnabled, true, false);
    }

    public boolean isUmlautConnectivityTest() {
        return umlautConnectivityTest;
    }

    public void setUmlautVoice(boolean umlautVoice) {
        this.umlautVoice = umlautVoice;
        putValue("umlautVoice", umlautVoice, true, false);
    }

    public boolean isUmlautVoice() {
        return umlautVoice;
    }

    public void setUmlautAppUsage(boolean umlautAppUsage) {
        this.umlautAppUsage = umlautAppUsage;
        // Save preference for persistance
        putValue("umlautAppUsage", umlautAppUsage, true, false);
    }

    public boolean isUmlautAppUsage() {
        return umlautAppUsage;
    }

    public void setUmlautTrafficAnalyzer(boolean umlautTrafficAnalyzer) {
        this.umlautTrafficAnalyzer = umlautTrafficAnalyzer;
        // Save preference for persistance

        putValue("umlautTrafficAnalyzer", umlautTrafficAnalyzer, true, false);
    }

    public boolean isUmlautTrafficAnalyzer() {
        return umlautTrafficAnalyzer;
    }

    public boolean isUmlautWifiScan() {
        return umlautWifiScan;
    }

    public void setUmlautWifiScan(boolean umlautWifiScan) {
        this.umlautWifiScan = umlautWifiScan;
        // Save preference for persistance
        putValue("umlautWifiScan", umlautWifiScan, true, false);
    }

    public boolean isUmlautTraceRoute() {
        return umlautTraceRoute;
    }

    public void setUmlautTraceRoute(boolean umlautTraceRoute) {
        this.umlautTraceRoute = umlautTraceRoute;
        putValue("umlautTraceRoute", umlautTraceRoute, true, false);
    }

    public boolean isUmlautBackgroundTest() {
        return umlautBackgroundTest;
    }

    public void setUmlautBackgroundTest(boolean umlautBackgroundTest) {
        this.umlautBackgroundTest = umlautBackgroundTest;
        putValue("umlautBackgroundTest", umlautBackgroundTest, true, false);
    }

    public long getLastTimeTopicSend() {
        return lastTimeTopicSend;
    }

    public void setLastTimeTopicSend(long lastTimeTopicSend) {
        this.lastTimeTopicSend = lastTimeTopicSend;
        putValue("lastTimeTopicSend", lastTimeTopicSend, true, false);
    }

    public int getNewsFetchInterval() {
        return newsFetchInterval;
    }

    public void setNewsFetchInterval(int newsFetchInterval) {
        this.newsFetchInterval = newsFetchInterval;
        putValue("newsFetchInterval", newsFetchInterval, true,
                false);
    }

    public boolean isNewXmlLoaded() {
        return newXmlLoaded;
    }

    public void setNewXmlLoaded(boolean newXmlLoaded) {
        this.newXmlLoaded = newXmlLoaded;
        putValue("newXmlLoaded", newXmlLoaded, true, false);
    }

    /**
     * Copies values from an older store into the current layout. Most reads use the state already
     * present as the default, so a key missing from oldPreferences leaves the existing value in
     * place.
     */
    @Override
    public void migrateConfig(SharedPreferences oldPreferences,
                              SharedPreferences newPreferences) {
        // Only the exact strings "true" or "false" update umlautEnabled; an empty or any other
        // value leaves it unchanged.
        String umlautEnableFromConfig = newPreferences.getString("cdo_thirdparty;enable-umlaut", "");
        if (umlautEnableFromConfig.equals("true") || umlautEnableFromConfig.equals("false")) {
            setUmlautEnabled(Boolean.parseBoolean(umlautEnableFromConfig));
        }

        // Falls back to the field already loaded, so a missing old key just rewrites the current
        // value.
        setFirstTimeCall(oldPreferences.getBoolean("isFirstTimeCall", firstTimeCall));

        SharedPreferences conversionPrefs =
                context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);

        // Migration of first aftercall stats
        boolean wasFirstAftercallReported =
                oldPreferences.getBoolean("firstAftercallStatSent",
                        conversionPrefs.getBoolean("firstAftercallStatSent", false));

        // The old store's value wins; the existing "conversion_prefs" value carries over only when
        // the old key is missing.
        conversionPrefs.edit().putBoolean("firstAftercallStatSent",
                wasFirstAftercallReported).apply();

        // Migration of first handshake stats
        boolean wasFirstHandshakeReported =
                oldPreferences.getBoolean("wasFirstHandshakeReported",
                        conversionPrefs.getBoolean("firstHandshakeSent", false));

        // The key name changes here: the old "wasFirstHandshakeReported" is stored as
        // "firstHandshakeSent".
        conversionPrefs.edit().putBoolean("firstHandshakeSent",
                wasFirstHandshakeReported).apply();

        // Migration of first init start call stats
        boolean wasFirstSdkStartReported =
                oldPreferences.getBoolean("wasFirstSdkStartReported",
                        conversionPrefs.getBoolean("firstCdoInitSent", false));

        // The first-start flag is written twice, under "first_init_start_call" in
        // "cdo_test_converstion_stat" and under "firstCdoInitSent" in "conversion_prefs".
        context.getSharedPreferences("cdo_test_converstion_stat", Context.MODE_PRIVATE)
                .edit().putBoolean("first_init_start_call", wasFirstSdkStartReported).apply();

        conversionPrefs.edit().putBoolean("firstCdoInitSent",
                wasFirstSdkStartReported).apply();

        // Each retention flag defaults to what the stats store already holds and is then written
        // back through its setter.
        boolean was7DayRetentionReported =
                oldPreferences.getBoolean("was_7_day_retention_reported", is7DaysRetentionSent());
        boolean was14DayRetentionReported =
                oldPreferences.getBoolean("was_14_day_retention_reported", is14DaysRetentionSent());
        boolean was30DayRetentionReported =
                oldPreferences.getBoolean("was_30_day_retention_reported", is30DaysRetentionSent());

        set7DaysRetentionFireStatSent(was7DayRetentionReported);
        set14DaysRetentionFireStatSent(was14DayRetentionReported);
        set30DaysRetentionFireStatSent(was30DayRetentionReported);
    }

    public boolean isWsfEnabled() {
        return wsfEnabled;
    }

    /**
     * Stored under the short key "wsf"; loadFromPreferences defaults it to false rather than to
     * the field's current value.
     */
    public void setWsfEnabled(boolean wsfEnabled) {
        this.wsfEnabled = wsfEnabled;
        putValue("wsf", wsfEnabled, true, false);
    }
}
