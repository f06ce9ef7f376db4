/*
 * Turns backend replies into stored settings and builds the JSON payload for outgoing requests. A
 * reply goes through parseReplyCommands, which returns a list of typed objects with the server
 * config first. That list then goes to processReplies, which routes each object by its runtime
 * type. Some reply sections, such as news lists and banner priorities, take effect during parsing
 * and never reach that list. buildRequestData sends any pending temporary host app data as
 * "dynamic-config-put". A later "dynamic-config-put" reply merges that pending data into the
 * stored copy and clears it. processSearch and releaseSearchLock share the application's
 * searchLock monitor and searchPending flag with threads waiting for a search result.
 */
package com.calldorado.util.workmanagers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.pelririx.android.stats.PelririxStats as CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import com.calldorado.CalldoradoEventsManager
import com.calldorado.configs.CommunicationConfig
import com.calldorado.configs.HostAppConfig
import com.calldorado.configs.ServerConfig
import com.calldorado.configs.in_app.HostAppDataConfig
import com.calldorado.data.ServerAddress
import com.calldorado.search.Search
import com.calldorado.util.AppUtils
import com.calldorado.util.CampaignUtil
import com.calldorado.util.IntentUtil
import com.calldorado.util.NotificationUtil
import com.calldorado.util.UpgradeUtil
import com.calldorado.util.getCountryCode
import com.calldorado.util.getFirstInstallTime
import com.calldorado.util.getLastUpdateTime
import com.calldorado.util.history.HistoryUtil
import com.calldorado.util.xml.CalldoradoXML
import com.calldorado.util.xml.XMLAttributes
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.AdConstants
import unnamed.CommunicationTracker
import unnamed.FollowUpData
import unnamed.LiveNewsArticleRemoval
import unnamed.LiveNewsTopicList
import unnamed.NewsArticleImporter
import unnamed.NewsInserter
import unnamed.NewsUiUtil
import unnamed.SettingsPayload
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Holds no state of its own; every method reads or writes the shared configs held by the
 * application instance for the given context.
 */
object NetworkWorkManagerUtils {

    /**
     * Suspends until OkHttp delivers the enqueued call, so it must be called from a coroutine.
     * onResponse fires for any HTTP status, so a 4xx or 5xx reply resumes normally and the caller
     * must check the code. The caller owns the returned Response and must close it.
     */
    suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }

            // Only transport failures arrive here, and they are rethrown at the await call site.
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }
        })
        // If the coroutine is cancelled while the request is in flight, the OkHttp call is
        // cancelled too, so no callback resumes a dead continuation.
        continuation.invokeOnCancellation { cancel() }
    }

    /**
     * Wakes every thread blocked on searchLock after a search reply arrives, and does nothing when
     * no search is pending. notifyAll needs the caller to hold the searchLock monitor, which
     * processSearch does by calling this inside its synchronized block.
     */
    fun releaseSearchLock(context: Context) {
        if (CalldoradoApplication.searchPending) {
            // The flag is cleared before waking waiters, so a woken thread that rechecks
            // searchPending sees the search as finished.
            CalldoradoApplication.searchPending = false
            Search.resetSearch(context)
            (CalldoradoApplication.searchLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * A missing "command" or "config" object ends parsing with a NullPointerException before any
     * element is collected.
     */
    @Throws(JSONException::class)
    fun parseReplyCommands(context: Context, json: JSONObject): List<Any> {
        val serverConfig: ServerConfig
        val replyElements = mutableListOf<Any>()

        // Every reply is expected to wrap its sections in a top-level "command" object.
        val command = json.optJSONObject("command") ?: throw NullPointerException("Command object not found in reply json")

        // The ServerConfig is always added first, so processReplies handles it before search, XML
        // or address elements.
        serverConfig = ServerConfig.fromJson(command.optJSONObject("config") ?: throw NullPointerException("Config object not found in reply json"))
        replyElements.add(serverConfig)

        // Keys are visited in the JSON object's own iteration order, and values that are not JSON
        // objects are skipped. The "config" key appears here too but matches no branch, so it is
        // not added twice.
        command.keys().forEach { key ->
            val value: JSONObject = command.optJSONObject(key) ?: return@forEach
            // Unknown keys are ignored. Branches marked by ret == 0 act only on a successful
            // section, and a missing "ret" defaults to -1, which skips it.
            when (key) {
                "search" -> replyElements.add(Search.fromJson(value))
                "referral" -> replyElements.add("referral")
                "xml" -> replyElements.add(CalldoradoXML.fromJson(value))
                "server-address" -> replyElements.add(ServerAddress.fromJson(value))
                "banner-priority" -> CalldoradoApplication.getInstance(context).adRepository().let {
                    it.setBpid(value.optString("bpid"))
                    it.setBannerPriorities(AdConstants.parseBannerPriorities(value))
                }
                "livenews-article-removal" -> if (0 == value.optInt("ret", -1)) {
                    LiveNewsArticleRemoval.removeArticles(value, context)
                }
                "livenews-topic-list" -> if (0 == value.optInt("ret", -1)) {
                    LiveNewsTopicList.saveTopics(value, context)
                }
                "livenews-headline-list" -> if (0 == value.optInt("ret", -1)) {
                    NewsInserter.launchInsert(value, context)
                }
                "livenews-article-list" -> if (0 == value.optInt("ret", -1)) {
                    NewsArticleImporter.importArticles(value, context)
                }
                "follow-up" -> replyElements.add(FollowUpData.fromJson(value))
                "dynamic-config-get" -> if (0 == value.optInt("ret", -1)) {
                    replyElements.add(HostAppDataConfig.fromJson(value))
                }
                "dynamic-config-put" -> if (0 == value.optInt("ret", -1)) {
                    // A bare marker string tells processReplies to merge the pending host app data
                    // that was sent with the request.
                    replyElements.add("dynamic-config-put")
                }
            }
        }
        return replyElements
    }

    /*
    Process data types sent from server
     */
    fun processReplies(context: Context, replyList: List<Any>, searchFromWic: Boolean) {
            // The configs are looked up once and shared by every branch below.
            val configs: com.calldorado.configs.Configs = CalldoradoApplication.getInstance(context).configs
            // Elements are handled in list order. A ServerConfig with a nonzero return code throws
            // ServerReplyException, which stops every later element from being processed.
            replyList.forEach { obj: Any ->
                when (obj) {
                    is ServerConfig -> processServerConfig(context, obj)
                    is Search -> processSearch(context, obj, searchFromWic)
                    is ServerAddress -> processServerAddress(
                        obj,
                        configs.communicationConfig
                    )
                    is CalldoradoXML -> processXmlReply(context, obj)
                    is FollowUpData -> configs.featureConfig.setFollowUp(obj)
                    is HostAppDataConfig -> processGetHostAppData(context, obj, configs.hostAppConfig)
                    is String -> {
                        // The referral marker is matched without regard to case, while the
                        // dynamic-config marker must match exactly.
                        if ("referral".equals(obj, ignoreCase = true)) {
                            configs.communicationConfig.setGooglePlayReferralSent(true)
                            ALog.d("CalldoradoCommunication", "ReferrerTrack = received by server")
                        } else if ("dynamic-config-put" == obj) {
                            mergeHostAppData(configs.hostAppConfig)
                        }
                    }
                    else -> {}
                }
            }
    }

    /**
     * Stores the fetched host app data first, so it is saved even if the broadcast step fails.
     */
    fun processGetHostAppData(context: Context, hostAppDataConfig: HostAppDataConfig, hostAppConfig: HostAppConfig) {
        hostAppConfig.setHostAppDataConfig(hostAppDataConfig)
        try {
            // A single Intent is reused. Its component is replaced for each matching receiver, so
            // each receiver gets its own explicit broadcast instead of one implicit broadcast.
            val intent = Intent("com.calldorado.thirdparties.configs")
            val packageManager = context.packageManager
            val receivers = packageManager.queryBroadcastReceivers(intent, 0)
            for (info in receivers) {
                val activityInfo = info.activityInfo
                intent.component = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                context.sendBroadcast(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ALog.d("CalldoradoCommunication", "processGetHostAppData: exception = " + e.message)
        }
    }

    fun processXmlReply(context: Context, xml: CalldoradoXML) {
        ALog.d(
            "CalldoradoCommunication",
            "return code:  " + xml.getRetCode()
        )
        // A null return code exits early without saving anything. Only ret == 0 updates and
        // persists the XML attributes.
        if (0 == xml.getRetCode() ?: return) {
            val attributes = XMLAttributes.forContext(context)
            attributes.update(context, xml)
            attributes.save(xml)
        }
    }

    /**
     * Copies every field of a successful server config into the local configs, then signals
     * configsReady and handles the one-time handshake and start events. A nonzero return code
     * throws before anything is written.
     */
    fun processServerConfig(context: Context, config: ServerConfig) {
        val errorMessage = "CalldoradoCommunication"
        ALog.d(errorMessage, "return code: " + config.getRetCode())

        if (0 != config.getRetCode()) {
            throw ServerReplyException(config.getRetCode(), config.getErrorString())
        }

        val app = CalldoradoApplication.getInstance(context)
        val configs: com.calldorado.configs.Configs = app.configs
        val mClientConfig = configs.clientConfig
        val mCommunicationConfig = configs.communicationConfig
        val mPagerConfig = configs.pagerConfig
        val mFeatureConfig = configs.featureConfig
        val mAdConfig = configs.adConfig
        val mWicConfig = configs.wicConfig
        val mAfterCallConfig = configs.aftercallConfig
        val mHostAppConfig = configs.hostAppConfig
        val mDebugConfig = configs.debugConfig

        // A debug config overrides server values. This early return also skips configsReady, the
        // notification refresh and the handshake events.
        if (mDebugConfig.isDebugConfigSet) {
            ALog.e(errorMessage, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored")
            return
        }

        mClientConfig.setClientId(config.getClientId())
        // A blank app id from the server leaves the stored app id unchanged.
        config.getAppId().takeIf { it.isNotBlank() }?.let {
            mClientConfig.setAppId(it)
        }
        mCommunicationConfig.setSstid(config.getCstId())
        mCommunicationConfig.setCfgCTx(config.getCtx())
        mCommunicationConfig.setCallTime(config.getCallTime())
        mCommunicationConfig.setSearchThrottle(config.getSearchThrottle())
        // A client settings version of 0 is raised to 1. This changes the cstid/sstid comparison
        // that buildRequestData uses to decide whether to send a settings payload.
        if (0 == mCommunicationConfig.cstid) {
            mCommunicationConfig.setCstid(1)
        }
        mCommunicationConfig.setEndTiming(System.currentTimeMillis())
        mCommunicationConfig.setServerForceDefaultUI(config.getForceDefaultUi())
        mCommunicationConfig.setUmlautEnabled(config.getUmlautEnabled())
        mCommunicationConfig.setUmlautConnectivityTest(config.getUmlautConnectivityTest())
        mCommunicationConfig.setUmlautCoverageMapper(config.getUmlautCoverageMapper())
        mCommunicationConfig.setUmlautVoice(config.getUmlautVoice())
        mCommunicationConfig.setUmlautAppUsage(config.getUmlautAppUsage())
        mCommunicationConfig.setUmlautTrafficAnalyzer(config.getUmlautTrafficAnalyzer())
        mCommunicationConfig.setUmlautWifiScan(config.getUmlautWifiScan())
        mCommunicationConfig.setUmlautTraceRoute(config.getUmlautTraceRoute())
        mCommunicationConfig.setUmlautBackgroundTest(config.getUmlautBackgroundTest())
        mCommunicationConfig.setNewsFetchInterval(config.getNewsFetchInterval())
        mCommunicationConfig.setSyncTrigger("")
        // Server quotes are used only when no contribution is stored yet and the device language
        // is English. Existing text or any other locale keeps what is there.
        if (mPagerConfig.contribution.isNullOrEmpty() && Locale.getDefault().language == "en") {
            mPagerConfig.setContribution(config.getQuotes())
        }
        mPagerConfig.setAftercallItems(config.getWicPagerItems())
        mPagerConfig.setWicItems(config.getAftercallPagerItems())
        // When the debug flag asks for legacy items, these fixed lists replace whatever the server
        // sent just above.
        if (mDebugConfig.usesLegacyCalendarLauncherItems()) {
            mPagerConfig.setAftercallItems("calendarlauncher,sms,native,reminder,mutemic,muteringtone")
            mPagerConfig.setWicItems("native,cards,sms,native,reminder,more")
        }
        mWicConfig.setStartAnimationCounter(config.getStartAnimationCounter())
        mWicConfig.setWicType(config.getWicType())
        mFeatureConfig.setNativeAction(config.getNativeAction())
        mFeatureConfig.setCarouselItems(config.getCarouselItems())
        mFeatureConfig.setFeatureCardviewTimes(config.getFeatureCardviewTimes())
        mFeatureConfig.setGamezopCardUrl(config.getGamezopCardUrl())
        mFeatureConfig.setSystemKeysEnabled(config.getSystemKeysEnabled())
        mFeatureConfig.setSwipingEnabled(config.getSwipingEnabled())
        mFeatureConfig.setWeatherApiKey(config.getWeatherApiKey())
        mFeatureConfig.setWeatherFetchInterval(config.getWeatherFetchInterval())
        mFeatureConfig.setShowFullArticle(config.getShowFullArticle())
        mFeatureConfig.setAdsSdkLoadSequential(config.adsSdkLoadSequential)
        mFeatureConfig.setAdsSdkReload(config.adsSdkReload)
        mFeatureConfig.setAdsSdkPreloadAmount(config.adsSdkPreloadAmount)
        mFeatureConfig.setAdsSdkFailThreshold(config.adsSdkFailThreshold)
        mFeatureConfig.setAdsSdkBackFillDelay(config.adsSdkBackFillDelay)
        mFeatureConfig.setAdsSdkInitialBackFillDelay(config.adsSdkInitialBackFillDelay)
        mFeatureConfig.setAdsSdkAdaptiveHeightPercent(config.adsSdkAdaptiveHeightPercent)
        mFeatureConfig.setInListAds(config.inListAds)
        mFeatureConfig.setAmountOfArticles(config.amountOfArticles)
        mFeatureConfig.setBrandingEnabled2(config.brandingEnabled2)
        mFeatureConfig.setAftercallNotificationsSetup(config.aftercallNotificationsSetup)
        mAdConfig.setBrandingEnabled(config.brandingEnabled)
        mAdConfig.setAccidentalAdClickTime(config.accidentalAdClickTime)
        mAdConfig.setAccidentalAdClickTimeOne(config.accidentalAdClickTimeOne)
        mAdConfig.setAccidentalAdClickTimeTwo(config.accidentalAdClickTimeTwo)
        mAdConfig.setLoadType(config.loadType)
        mAdConfig.setAdmobReloadEnabled(config.admobReloadEnabled)
        mAdConfig.setAdmobReloadDelay(config.admobReloadDelay)
        mAfterCallConfig.setReoptinEnabled(config.reoptinEnabled)
        mAfterCallConfig.setReoptinNotificationConditions(config.reoptinNotificationConditions)
        mAfterCallConfig.setReactivateNotificationConditions(config.reactivateNotificationConditions)
        mHostAppConfig.setBadgeEnabled(config.badgeEnabled)
        mHostAppConfig.setSupportEmailAddress(config.supportEmailAddress)
        mHostAppConfig.setInAppAdsSdkPreloadAmount(config.inAppAdsSdkPreloadAmount)
        mHostAppConfig.setInAppAdsSdkBackFillDelay(config.inAppAdsSdkBackFillDelay)
        mHostAppConfig.setInAppAdsSdkInitialBackFillDelay(config.inAppAdsSdkInitialBackFillDelay)
        mHostAppConfig.setInAppAdsSdkFailThreshold(config.inAppAdsSdkFailThreshold)
        mHostAppConfig.setInAppAdsSdkLoadSequential(config.inAppAdsSdkLoadSequential)
        mHostAppConfig.setInAppAdsSdkReload(config.inAppAdsSdkReload)
        mHostAppConfig.setInAppAdsSdkStartMuted(config.inAppAdsSdkStartMuted)
        mHostAppConfig.setInAppAdsSdkInterstitialReload(config.inAppAdsSdkInterstitialReload)
        mHostAppConfig.setInAppAdsConfigured(config.inAppAdsConfigured)

        // Completed only after every setter above has run, so anything waiting on configsReady
        // sees the new values.
        app.configsReady.complete(null)

        // The flag is committed synchronously before the event fires. The first-start event can
        // then fire at most once per stored preferences file, even if a later step throws.
        context.getSharedPreferences("cdo_test_converstion_stat", Context.MODE_PRIVATE).apply {
            if (false == getBoolean("first_init_start_call", false)) {
                edit().apply {
                    putBoolean("first_init_start_call", true)
                    commit()
                }
                // The event is sent when the version history lacks that entry or when UpgradeUtil
                // reports an upgrade. Otherwise the flag is still set, and the event is never sent
                // for this install.
                if (!HistoryUtil.containsVersion(context, "8.6.0.0") || UpgradeUtil.isUpgrade(context)) {
                    CalldoradoStats.dispatchCDOEvent(
                        context,
                        "first_sdk_start_call",
                        true
                    )
                    IntentUtil.sendEvent(context, "first_sdk_start_call", null)
                }
            }
        }
        // The return code is always 0 by this point. The block runs while the client config does
        // not report the handshake as done.
        if (0 == config.getRetCode() && !mClientConfig.isHandshakeDone()) {
            mClientConfig.setServerHandshakeCompleted(true)
            // The re-established event is sent once. It needs the client id zero flag and a
            // handshake that has not already been marked re-established.
            if (mClientConfig.isClidZeroFlag() && !mClientConfig.isServerHandshakeReestablished) {
                mClientConfig.setHandshakeReestablished(true)
                IntentUtil.sendEvent(
                    context,
                    "clid_0_server_handshake_reestablished",
                    "handshake to server reestablished"
                )
            }
            mClientConfig.setHandshakeDoneFlag(true)
            // Queued SDK events are dispatched only after the handshake flag is set.
            CalldoradoEventsManager.getInstance().dispatchEvents()
            context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE).apply {
                // First-handshake events need both a not-yet-sent flag and an upgrade. On a
                // non-upgrade path the flag stays false, so the check repeats on later handshakes.
                if (!getBoolean("firstHandshakeSent", false) && UpgradeUtil.isUpgrade(context)) {
                    // The campaign variant is sent only when no campaign is recorded. The plain
                    // first-handshake event below is always sent in this branch.
                    takeIf {
                        !CampaignUtil.hasCampaign(context)
                    }?.run {
                        CalldoradoStats.dispatchCDOEvent(
                            context,
                            "sdk_first_handshake_campaign",
                            true
                        )
                    }
                    CalldoradoStats.dispatchCDOEvent(
                        context,
                        "sdk_first_handshake",
                        true
                    )
                    edit().apply {
                        putBoolean("firstHandshakeSent", true)
                        commit()
                    }
                    takeIf {
                        // Masks the night-mode bits of the Android uiMode (mask 0x30 = 48) and
                        // compares them with UI_MODE_NIGHT_YES (0x20 = 32). For example, a uiMode
                        // of 0x21 gives 0x20, so dark mode is reported.
                        32 == 48 and context.resources.configuration.uiMode
                    }?.run {
                        Calldorado.sendEvent(
                            context, "dark_mode_enabled"
                        )
                    }
                }
            }
        }
        NotificationUtil.refresh(context)
        NotificationUtil.updateFromConfigs(configs)
        // Only a true value sets the reset flag. A false value leaves any earlier flag as it is.
        config.getOnCommFailed().takeIf { it }?.run {
            mClientConfig.setResetCommFailed(true)
        }
        // A null or false test-ad value leaves the stored flag unchanged.
        config.getUseTestAdOnly()?.takeIf { it }?.run {
            mClientConfig.setUseTestAdOnlyFlag(true)
        }
    }

    /**
     * A non-empty address list replaces the stored one, and the pointer goes back to index 0 so
     * the first new address is used next. A null or empty list resets the stored addresses.
     */
    fun processServerAddress(address: ServerAddress, config: CommunicationConfig) {
        if (address.data != null && !address.data.isEmpty()) {
            config.setServerAddress(address)
            config.setServerAddressPointer(0)
        } else {
            config.resetServerAddress(false)
        }
    }

    /**
     * Stores a search reply for whichever caller started it. Manual searches are stored directly,
     * while automatic searches are stored under searchLock so a waiting thread can be woken.
     */
    fun processSearch(context: Context, search: Search, searchFromWic: Boolean) {
        val app = CalldoradoApplication.getInstance(context)
        val config = app.configs

        // Fills the phone fields of the new result from the last search, then records this
        // result's number as the last phone.
        Search.fillPhone(app.searchRepo().getLastSearch(), search)
        app.searchRepo().setLastPhone(search.getPhoneNumber())
        ALog.d(
            "CalldoradoCommunication",
            "cfg.isManualSearch()=" + config.communicationConfig.isManualSearch
        )

        if (config.communicationConfig.isManualSearch) {
            // Manual searches are stored without taking the search lock
            if (search.getRawPhoneNumber() == null || search.getRawPhoneNumber().isEmpty()) {
                Search.fillPhone(search.getPhoneNumber(), search)
            }
            // A manual search from the WIC goes only to the WIC config, while any other manual
            // search goes only to the communication config.
            if (searchFromWic) {
                ALog.d("CalldoradoCommunication", "searchFromWic=true")
                config.wicConfig.setWicSearch(search, "CalldoradoCommunication 1")
            } else {
                config.communicationConfig.setSearch(search, "CalldoradoCommunication 1")
            }
            // The pending flag is cleared here without a notifyAll.
            CalldoradoApplication.searchPending = false
            // A ret of 0 counts as an identified call. Any other value is tracked as a server
            // no-result error.
            if (0 == search.getRet()) {
                ALog.d("CalldoradoCommunication", "search.getRet() == 0")
                CalldoradoStats.dispatchCDOEvent(
                    context,
                    "call_identify_success",
                    false
                )
                CommunicationTracker.getInstance(context).trackSearchResult(searchFromWic)
            } else {
                CommunicationTracker.getInstance(context)
                    .trackEvent("ERROR_SERVER_NO_RESULT")
            }
        } else {
            // The whole update happens under the monitor, so a waiter woken by releaseSearchLock
            // sees the search already stored.
            synchronized(CalldoradoApplication.searchLock) {
                if (search.getRawPhoneNumber() == null || search.getRawPhoneNumber().isEmpty()) {
                    Search.fillPhone(search.getPhoneNumber(), search)
                }
                // Automatic searches from the WIC are stored in both configs, unlike the manual
                // path, which stores in only one.
                if (searchFromWic) {
                    config.wicConfig.setWicSearch(search, "CalldoradoCommunication 2")
                }
                config.communicationConfig.setSearch(search, "CalldoradoCommunication 2")
                if (CalldoradoApplication.searchPending) {
                    releaseSearchLock(context)
                }
            }
        }
    }

    /**
     * Merges the pending host app data that was sent as "dynamic-config-put" into the stored data,
     * then clears the pending copy. Without stored data or pending data, nothing changes.
     */
    fun mergeHostAppData(config: HostAppConfig) {
        val hostAppDataConfig = config.hostAppDataConfig

        hostAppDataConfig ?: run {
            ALog.w("CalldoradoCommunication", "processPutHostAppData: hostAppDataConfig is null; cannot merge")
            return
        }

        val appBundleConfig = config.tempHostAppDataConfig
        appBundleConfig ?: run {
            ALog.d("CalldoradoCommunication", "processPutHostAppData: no pending tempHostAppDataConfig")
            return
        }

        // Works on a copy indexed by id. If stored ids repeat, the map keeps the last index, and
        // stored items without an id are kept but never matched.
        val canonical = hostAppDataConfig.list.toMutableList()
        val byId = HashMap<String, Int>(canonical.size)
        canonical.forEachIndexed { i, item ->
            item.id?.let { byId[it] = i }
        }

        // Incoming items without an id are dropped. A known id has its amount set from the
        // incoming value, and a new id is appended. For example, stored [a=1, b=2] merged with
        // incoming [b=5, c=3] gives [a=1, b=5, c=3].
        for (incoming in appBundleConfig.list) {
            val key = incoming.id ?: continue
            val existing = byId[key]
            if (existing != null) {
                canonical[existing].setAmount(incoming.value)
            } else {
                canonical.add(incoming)
                // New ids are indexed right away, so a repeated id later in the incoming list
                // updates the appended item instead of adding it again.
                byId[key] = canonical.lastIndex
            }
        }

        // The stored list object is refilled in place instead of being replaced, so anything
        // holding the same list sees the merged items.
        hostAppDataConfig.list.clear()
        hostAppDataConfig.list.addAll(canonical)

        config.setHostAppDataConfig(hostAppDataConfig)
        // Clearing the pending data stops buildRequestData from sending "dynamic-config-put"
        // again.
        config.setTempHostAppDataConfig(null)
    }


    /**
     * Builds the JSON body for one request with the given command. It throws NameNotFoundException
     * if the app's own package info cannot be read on the version-name path.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun buildRequestData(context: Context, command: String?, url: String?): JSONObject {
        val app = CalldoradoApplication.getInstance(context.applicationContext)
        val configs = app.configs
        val data = JSONObject()
        data.put("host", UpgradeUtil.getHost(context))
        data.put("from", url)
        var clid: String? = configs.clientConfig.clid
        // With no usable client id (null, "0" or a "bx-" prefix), the guid is sent as clid,
        // together with the app and device fields the server needs to register the client.
        if (clid == null || "0" == clid || clid.startsWith("bx-")) {
            clid = configs.clientConfig.guid
            ALog.d(UpgradeUtil.TAG, "createDataBuilder CLID (guid) = $clid")
            data.put("package", context.packageName)
            data.put("am", app.appMarket)
            data.put("av", app.appVersion)
            data.put("diid", configs.clientConfig.diid)
            data.put("acid", configs.clientConfig.acid)
            data.put("name", AppUtils.getAppName(context))
            data.put("api-level", app.apiLevel)
        }
        data.put("clid", clid)
        data.put("bnid", app.bundleId)
        data.put("apid", configs.clientConfig.apid)
        // Each built payload takes a fresh value from nextRseq, so building a payload that is
        // never sent still uses up a sequence value.
        data.put("rseq", configs.communicationConfig.nextRseq())
        data.put("adid", configs.communicationConfig.adid)
        data.put("advid", configs.adConfig.advId)
        data.put("bpid", app.adRepository().bpid)
        data.put("said", configs.communicationConfig.serverAddress?.id)
        data.put("premium", !configs.adConfig.premium)
        data.put("fuid", configs.featureConfig.fuidHolder.value)
        data.put("mcc", app.mobileCountryCode(context.applicationContext))
        data.put("mnc", app.mobileNetworkCode(context.applicationContext))
        data.put("command", command)
        data.put("first-install-time", getFirstInstallTime(context))
        data.put("last-update-time", getLastUpdateTime(context))
        // A settings payload is sent only while the client settings version differs from the
        // server's. The clid must also be longer than three characters and must not start with
        // "bx-", so a guid used as clid can still qualify.
        if (configs.communicationConfig.cstid != configs.communicationConfig.sstid) {
            if (clid != null && clid.length > 3 && "bx-" != clid.take(3)) {
                val s = SettingsPayload()
                s.setVersion(configs.communicationConfig.cstid)
                s.setClid(clid)
                s.setEnabled(true)
                s.setBranding(configs.hostAppConfig.brandingEnabled)
                val settingsArray = JSONArray()
                val sObj = JSONObject(SettingsPayload.toJson(s).toString())
                settingsArray.put(sObj)
                data.put("settings", settingsArray)
                ALog.d("CalldoradoCommunication", "settings: $sObj")
            }
        }
        val xmlAttributes = XMLAttributes.forContext(context)
        // Without XML attributes, xlid is sent as "0".
        data.put("xlid", if (xmlAttributes != null) xmlAttributes.xlid else "0")
        data.put("store_id", configs.clientConfig.storeId)
        // Version fields are sent until both the version and the referral have been reported. The
        // sent flag is set while the payload is built, before any server reply.
        if (!configs.communicationConfig.isAppVersionSent || !configs.communicationConfig.isGooglePlayReferralSent) {
            val pckInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName = pckInfo.versionName
            val versionCode = pckInfo.versionCode
            data.put("app-version-name", versionName)
            data.put("app-version-code", versionCode)
            configs.communicationConfig.setAppVersionSent(true)
        }
        // Until the server confirms the referral, "av" and "api-level" are written again. This
        // gives the same values whether or not the clid branch already added them.
        if (!configs.communicationConfig.isGooglePlayReferralSent) {
            data.put("google_referral", configs.communicationConfig.googlePlayReferral)
            data.put("av", app.appVersion)
            data.put("api-level", app.apiLevel)
        }
        val auid = configs.adConfig.auid
        if (auid != null) {
            data.put("auid", auid)
        }
        if (configs.communicationConfig.distributionPartnerId != null) {
            data.put("dpid", configs.communicationConfig.distributionPartnerId)
        }
        if (NewsUiUtil.isLiveNewsEnabled(context)) {
            data.put("ln-topic-list-id", "")
            data.put("ln-country-id", getCountryCode(context))
            data.put("ln-locale-id", Locale.getDefault().language)
        }

        // send config for update
        val dynamicConfig = configs.hostAppConfig.tempHostAppDataConfig
        // Pending host app data goes with every request until a "dynamic-config-put" reply leads
        // mergeHostAppData to clear it.
        if (dynamicConfig != null) {
            val dynamicConfigPut: JSONObject =
                HostAppDataConfig.toJson(dynamicConfig)
            data.put("dynamic-config-put", dynamicConfigPut)
            ALog.d("CalldoradoCommunication", "dynamic-config-put $dynamicConfigPut")
        }
        return data
    }

    /**
     * Each subclass fixes the command string sent to the server. Several of these strings match
     * the reply keys handled in parseReplyCommands, such as "search", "livenews-article-list" and
     * "livenews-headline-list". The trigger is carried alongside for the caller's use.
     */
    sealed class CalldoradoCommunicationStartCommand(
        val command: String,
        val trigger: String
    ) {


        class Config(trigger: String) : CalldoradoCommunicationStartCommand("config", trigger)

        /**
         * Carries the phone number and the search-mode flags. isManualSearch and isSearchFromWic
         * decide which storage path processSearch takes when the reply comes back.
         */
        class Search(
            trigger: String,
            val phone: String,
            val isAb: Boolean,
            val isManualSearch: Boolean,
            val isSearchFromWic: Boolean
        ) : CalldoradoCommunicationStartCommand("search", trigger)

        /**
         * The headlines id selects which article list the request asks for.
         */
        class LiveNewsArticleList(
            trigger: String,
            val headlinesId: String
        ) : CalldoradoCommunicationStartCommand("livenews-article-list", trigger)

        class LiveNewsHeadlineList(trigger: String) : CalldoradoCommunicationStartCommand("livenews-headline-list", trigger)

        class ContactManual(trigger: String, val contactManualData: String) : CalldoradoCommunicationStartCommand("contact-manual", trigger)

        class Review(trigger: String) : CalldoradoCommunicationStartCommand("review", trigger)

        class SpamAdd(trigger: String) : CalldoradoCommunicationStartCommand("spam-add", trigger)

    }

}
