/*
 * Reports ad impressions from AppLovin MAX and Google ads as analytics events. logMaxAdImpression
 * sends one "ad_impression" event. The two report methods build a shared bundle with
 * buildAdImpressionBundle, then take one of two paths. A valid impression goes out under five
 * names through dispatchAdImpressionEvents, then once to CalldoradoStats. An invalid one goes only
 * to CalldoradoStats as "av_ad_impression_error". CalldoradoStats always gets the map from
 * bundleToMap, without the version key. The object holds no state.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.applovin.mediation.MaxAd
import com.pelririx.android.stats.PelririxStats as CalldoradoStats
import com.calldorado.util.IntentUtil
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

object AdImpressionReporter {

    fun logMaxAdImpression(context: Context, ad: MaxAd) {
        // Negative revenue is clamped, so -0.5 is sent as 0.0; reportMaxAdImpression keeps the
        // sign and routes it to the error event instead.
        val revenue = ad.revenue.coerceAtLeast(0.0)
        val rawNetwork = ad.networkName
        // Any network name containing "admob" in any case, such as "Google AdMob", is reported as
        // plain "admob"; other names pass through unchanged.
        val adSource = if (rawNetwork.contains("admob", ignoreCase = true)) "admob" else rawNetwork
        IntentUtil.sendEvent(
            context,
            "ad_impression",
            null,
            bundleOf(
                "ad_platform" to "appLovin",
                "ad_source" to adSource,
                "ad_format" to ad.format.label,
                "ad_unit_name" to ad.adUnitId,
                "value" to revenue,
                "currency" to "USD",
            ),
        )
    }

    /**
     * Revenue and currency are each written under two keys, and two fixed keys tag source and
     * version; nothing is checked here, so callers decide what counts as an error.
     */
    fun buildAdImpressionBundle(
        adPlatform: String,
        adSource: String,
        adFormat: String,
        adUnit: String,
        revenue: Double,
        precision: String,
        currency: String,
    ): Bundle = bundleOf(
        "ad_platform" to adPlatform,
        "ad_source" to adSource,
        "ad_format" to adFormat,
        "ad_unit_name" to adUnit,
        "value" to revenue,
        "av_revenue" to revenue,
        "precision" to precision,
        "currency" to currency,
        "av_currency" to currency,
        "pelririx_source" to "caller_sdk",
        "pelririx_version" to "9.0.6.4199",
    )

    /**
     * Codes outside 1 to 3, including 0, give "UNKNOWN", which reportGoogleAdImpression treats as
     * an error.
     */
    fun precisionTypeName(precisionType: Int): String = when (precisionType) {
        1 -> "ESTIMATED"
        2 -> "PUBLISHER_PROVIDED"
        3 -> "PRECISE"
        else -> "UNKNOWN"
    }

    fun bundleToMap(bundle: Bundle): Map<String, Any?> {
        // This removes the key from a copy, so the caller's bundle still carries pelririx_version
        // when it is passed to dispatchAdImpressionEvents.
        val copy = Bundle(bundle)
        copy.remove("pelririx_version")
        return copy.keySet().associateWith { copy.get(it) }
    }

    // Sends the impression under the base event name and four numbered copies
    fun dispatchAdImpressionEvents(context: Context, bundle: Bundle) {
        for (i in 0 until 5) {
            // The suffix is i + 1, so names run av_ad_impression, then av_ad_impression_2 to
            // av_ad_impression_5, with no _1; the same bundle object is sent all five times.
            val eventName = if (i == 0) "av_ad_impression" else "av_ad_impression_${i + 1}"
            IntentUtil.sendEvent(context, eventName, null, bundle)
        }
    }

    fun reportMaxAdImpression(context: Context, ad: MaxAd) {
        val revenue = ad.revenue
        val precision = ad.revenuePrecision
        val rawNetwork = ad.networkName
        val adSource = if (rawNetwork.contains("admob", ignoreCase = true)) "admob" else rawNetwork
        val bundle = buildAdImpressionBundle(
            adPlatform = "appLovin",
            adSource = adSource,
            adFormat = ad.format.label,
            adUnit = ad.adUnitId,
            revenue = revenue,
            precision = ad.revenuePrecision,
            currency = "USD",
        )
        // Error when precision is null, blank or the text "undefined", or revenue is below zero;
        // zero revenue with a valid precision is dispatched normally.
        if (precision.isNullOrBlank() || precision == "undefined" || revenue < 0) {
            CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression_error", false, bundleToMap(bundle))
        } else {
            dispatchAdImpressionEvents(context, bundle)
            CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression", false, bundleToMap(bundle))
        }
    }

    fun reportGoogleAdImpression(
        context: Context,
        googleAdType: GoogleAdType,
        value: AdValue?,
        ad: NativeAd?,
        adUnit: String?,
        adFormat: String?,
    ) {
        // Without an AdValue nothing is sent at all, not even the error event.
        if (value == null) return

        // Falls back to a fixed name per ad type when there is no NativeAd or any link in the
        // response chain is null.
        val adSourceName = ad?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
            ?: when (googleAdType) {
                GoogleAdType.GAM -> "Gam Network"
                GoogleAdType.ADMOB -> "AdMob Network"
            }

        val precision = precisionTypeName(value.precisionType)
        val bundle = buildAdImpressionBundle(
            adPlatform = googleAdType.platformName(),
            adSource = adSourceName,
            adFormat = adFormat ?: "",
            adUnit = adUnit ?: "",
            revenue = value.valueMicros.toDouble() / 1_000_000,
            precision = precision,
            currency = value.currencyCode,
        )
        // Only precision picks the error path here; zero revenue or an empty format or unit still
        // goes the normal way.
        if (precision == "UNKNOWN") {
            CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression_error", false, bundleToMap(bundle))
        } else {
            dispatchAdImpressionEvents(context, bundle)
            CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression", false, bundleToMap(bundle))
        }
    }
}
