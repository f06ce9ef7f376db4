/*
 * Connects the third-party registry to this SDK's logging, stats and configuration.
 * initThirdParties must run first, because it creates the registry's manager and hands it three
 * callbacks: one for logs, one for events, and a daily worker that builds a fresh
 * ThirdPartyConfig. runThirdPartyLibraries and disableAllThirdParties then call the registry. If
 * setup never ran, the registry throws UninitializedPropertyAccessException, which is caught here,
 * logged, and leaves nothing changed. runDailyInitIfNeeded keeps a per-day timestamp in
 * ClientConfig so the daily and location events fire at most once per calendar day.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelririx.android.stats.PelririxStats as CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.UserProfileState
import com.calldorado.configs.ClientConfig
import com.calldorado.configs.Configs
import com.calldorado.util.IntentUtil
import com.calldorado.util.Util

internal object ThirdPartyFacade {

    /**
     * Only the first call has any effect, because the registry keeps its first manager and ignores
     * later listeners.
     */
    fun initThirdParties(context: Context, config: Configs) {
        ThirdPartyRegistry.initialize(
            logListener = { logMessage(it) },
            eventListener = { dispatchEvent(context, it) },
            onDailyWorker = { prepareConfig(context, config) },
        )
    }

    fun runThirdPartyLibraries(context: Context, config: Configs) {
        // When third parties are not allowed, the method returns before any config is built and
        // the registry is never touched.
        if (!Util.isThirdPartyAllowed(context)) return
        try {
            ThirdPartyRegistry.processThirdPartyState(context, buildState(context, config))
        } catch (e: UninitializedPropertyAccessException) {
            ALog.e(TAG, "runThirdPartyLibraries: ${e.message}")
        }
    }

    fun disableAllThirdParties() {
        try {
            ThirdPartyRegistry.disableThirdParties()
        } catch (e: UninitializedPropertyAccessException) {
            ALog.e(TAG, "disableAllThirdParties: ${e.message}")
        }
    }

    fun getStatus(): String = ThirdPartyRegistry.status

    fun sendStopBroadcast(context: Context) {
        // LocalBroadcastManager delivers this only to receivers registered with it in the same
        // process.
        val intent = Intent("CDO_SETTINGS_STOP_MY_DATA_APP")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun logMessage(msg: String) {
        ALog.d(TAG, msg)
    }

    private fun dispatchEvent(context: Context, event: String) {
        CalldoradoStats.dispatchCDOEvent(context, event)
    }

    private fun buildState(context: Context, configs: Configs): ThirdPartyConfig {
        return ThirdPartyConfig(
            settings = ThirdPartySettings(
                adSdk = configs.getSdkConfig().getAdSdk(),
                appsflyerToken = configs.getSdkConfig().getAppsflyerToken(),
                amplitudeToken = configs.getSdkConfig().getAmplitudeToken(),
                childDirected = configs.getSdkConfig().getChildDirected(),
                neverPersonalizedAdds = configs.getSdkConfig().getNeverPersonalizedAds(),
                dtUser = configs.getSdkConfig().getDtUser(),
                partnerSpecific = configs.getSdkConfig().getPartnerSpecific(),
                userRcsEnabled = configs.getSdkConfig().getUserRcsEnabled(),
            ),
            gdprConsented = configs.getSdkConfig().getGdprConsented(),
            userProfileIsVisible = UserProfileState.isVisible(context) && configs.getProfileConfig().isProfileEnabled(),
            autostartOwnCallDetector = configs.getClientConfig().getAutostartOwnCallDetector(),
        )
    }

    /**
     * This is the daily worker callback, so it refreshes the daily events before it returns the
     * same config that buildState gives runThirdPartyLibraries.
     */
    private fun prepareConfig(context: Context, configs: Configs): ThirdPartyConfig {
        runDailyInitIfNeeded(context, configs.getClientConfig())
        return buildState(context, configs)
    }

    // Fires the daily init event and the location permission events once per calendar day.
    @Synchronized
    private fun runDailyInitIfNeeded(context: Context, clientConfig: ClientConfig) {
        // DateUtils.isToday compares against the device's local calendar day. For example, a last
        // init at 23:50 yesterday and a call at 00:10 today gives false, so the events fire again.
        if (DateUtils.isToday(clientConfig.getLastDailyInitTime())) return

        CalldoradoStats.dispatchCDOEvent(context, "daily_init_data")
        logLocationPermissions(context)
        // The timestamp is written only after the events are dispatched. If dispatching throws,
        // nothing is stored and the next call retries. @Synchronized stops two concurrent workers
        // from both passing the check before the time is saved.
        clientConfig.setLastDailyInitTime(System.currentTimeMillis())
    }

    private fun logLocationPermissions(context: Context) {
        val coarse = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val fine = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // The background event is tied to having at least one foreground location grant. With
        // coarse only and no background grant, this sends location_permission_coarse and then
        // location_permission_background_denied, each to both the stats dispatcher and IntentUtil.
        val anyLocation = fine || coarse

        val background = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (coarse) {
            CalldoradoStats.dispatchCDOEvent(context, "location_permission_coarse")
            IntentUtil.sendEvent(context, "location_permission_coarse", "")
        }
        if (fine) {
            CalldoradoStats.dispatchCDOEvent(context, "location_permission_precise")
            IntentUtil.sendEvent(context, "location_permission_precise", "")
        }
        // With neither fine nor coarse granted, no location event is sent at all, whatever the
        // background permission says.
        if (anyLocation) {
            val event = if (background) {
                "location_permission_background_allowed"
            } else {
                "location_permission_background_denied"
            }
            CalldoradoStats.dispatchCDOEvent(context, event)
            IntentUtil.sendEvent(context, event, "")
        }
    }

    private const val TAG = "ThirdPartyApi"
}
