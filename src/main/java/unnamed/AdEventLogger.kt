/*
 * Forwards every ad callback to delegate and, for failed loads and paid revenue, also appends a
 * timestamped multi-line text entry through logger.addAdLog. Both lateinit properties must be set
 * before any callback arrives, or Kotlin throws an UninitializedPropertyAccessException. Clicks
 * and load starts pass straight through without logging.
 */
package unnamed

import com.applovin.mediation.MaxAd
import com.pelririx.adssdk.ads.model.AdManagerCallbacks
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.pelririx.adssdk.ads.model.logs.adshown.ApplovinAdLog
import com.calldorado.configs.AdsDebugConfig
import com.calldorado.util.Util

class AdEventLogger : AdManagerCallbacks {
    lateinit var logger: AdsDebugConfig
    lateinit var delegate: AdManagerCallbacks
    override fun onAdClicked(log: AdClickedLog?) {
        delegate.onAdClicked(log)
    }

    override fun onAdFailedToLoad(data: AdFailedLoadLog) {
        logger.addAdLog("${Util.getCurrentTimeString()} : Failed \nprovider: ${data.provider}\nformat: ${data.format}\nadUnit: ${data.adUnit}\ndata:${data.data}\n\n\n")
        delegate.onAdFailedToLoad(data)
    }

    override fun onAdLoadStarted(provider: String, format: String) {
        delegate.onAdLoadStarted(provider, format)
    }

    override fun onAdRevenuePaid(log: AdRevenuePaidLog?) {
        // A null log skips the log entry but is still forwarded to delegate.
        log?.let {
            // Network name is only known for ApplovinAdLog; other log types print an empty string.
            val data: MaxAd? = (it as? ApplovinAdLog)?.data
            logger.addAdLog("${Util.getCurrentTimeString()} : Success \nprovider: ${it.provider}\nnetwork name: ${data?.networkName ?: ""}\nformat: ${it.format}\nadUnit: ${it.adUnit}\n\n\n\n")
        }
        delegate.onAdRevenuePaid(log)
    }
}
