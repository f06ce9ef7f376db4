// Stand-ins for the pelririx stats SDK's dispatch tasks: PelririxStats builds one inside a background
// coroutine and the construction does the work: queue the event and post the queue to the stats
// server (StatsUtils.queueAndSend), then tell PelririxStats about it for the Firebase events.
package com.pelririx.android.stats

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import app.stats.OrderIdCollector
import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.PurchaseEvent
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

internal fun paramsBundle(params: Map<String, Any?>?): Bundle {
    val bundle = Bundle()
    params?.forEach { (key, value) ->
        when (value) {
            null -> {}
            is Double -> bundle.putDouble(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            else -> bundle.putString(key, value.toString())
        }
    }
    return bundle
}

class AdImpressionDispatch(adImpressionProvider: AdImpressionProvider) {
    init {
        val event = StatsUtils.makeEvent(
            InternalEventKey.AD_IMPRESSION.printableName,
            mapOf(
                "value" to adImpressionProvider.value,
                "currency" to adImpressionProvider.currency,
                "network" to adImpressionProvider.adNetworkDisplayLabel,
            ),
        )
        StatsUtils.queueAndSend(PelririxStats.applicationContext, event)
    }
}

class AdClickedDispatch(event: Event) {
    init {
        StatsUtils.queueAndSend(PelririxStats.applicationContext, event)
        PelririxStats.onAdClicked()
    }
}

class AdViewedDispatch(event: Event) {
    init {
        StatsUtils.queueAndSend(PelririxStats.applicationContext, event)
        PelririxStats.onAdViewed()
    }
}

class CustomRevenueDispatch(eventName: Event, firebaseEventName: String) {
    init {
        StatsUtils.queueAndSend(PelririxStats.applicationContext, eventName)
        PelririxStats.onCustomRevenueOccurred(firebaseEventName)
    }
}

class CustomRevenueCurrencyDispatch(eventName: Event, firebaseEventName: String, value: Double, currency: String) {
    init {
        StatsUtils.queueAndSend(PelririxStats.applicationContext, eventName)
        PelririxStats.onCustomRevenueOccurred(firebaseEventName, value, currency)
    }
}

/** A named event; with firebaseEvent true it also goes to the Firebase callback. */
class EventDispatch(
    context: Context,
    event: Event,
    firebaseEvent: Boolean?,
    internalEventName: InternalEventKey? = null,
    params: Map<String, Any?>?,
) {
    init {
        StatsUtils.queueAndSend(context.applicationContext, event)
        if (firebaseEvent == true) {
            PelririxStats.sendFirebaseEvent(internalEventName?.printableName ?: event.name, paramsBundle(params))
        }
    }
}

class AttributionDispatch(context: Context, event: Event) {
    init {
        StatsUtils.queueAndSend(context.applicationContext, event)
    }
}

/** A purchase JSON ({"purchase": {...}, "details": [...]}), reported once per order id. */
class PurchaseDispatch(payload: JSONObject) {
    init {
        val context = PelririxStats.applicationContext
        val purchase = payload.getJSONObject("purchase")
        val orderId = purchase.optString("orderId").takeIf { it.isNotEmpty() }
        // Google Play marks subscriptions with "autoRenewing".
        val subscription = purchase.has("autoRenewing")
        val (iapIds, subIds) = runBlocking { OrderIdCollector(context, emptyList(), emptyList()).collect() }
        if (orderId == null || orderId !in (if (subscription) subIds else iapIds)) {
            StatsUtils.savePurchase(context, PurchaseEvent(orderId, subscription))
            val event = StatsUtils.makeEvent(InternalEventKey.PURCHASE.printableName, mapOf("payload" to payload.toString()))
            StatsUtils.queueAndSend(context, event)
        }
    }
}

class BillingDispatch(billingProvider: BillingProvider) {
    init {
        billingProvider.getPurchasesJson().forEach { json ->
            PurchaseDispatch(JsonDsl.Json {
                put("purchase", JSONObject(json))
                put("details", JSONArray())
            })
        }
    }
}

/**
 * Waits in the background until the Calldorado SDK has stored its client id
 * ("is_cdo_clid_received"), then marks the SDK initialised and starts its requests (the events
 * queued so far go out).
 */
class InitWaitForCdoIdTask(prefs: StatsUtils.StatsPreferences, acid: String?, apid: String?) {
    init {
        val shared = prefs.sharedPreferences
        val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?) {
                if (key == "is_cdo_clid_received" && sp.getBoolean(key, false)) {
                    sp.unregisterOnSharedPreferenceChangeListener(this)
                    waiting = null
                    PelririxStats.sdkState = PelririxStats.SdkState.INITIALISED
                    StatsUtils.initRequests(PelririxStats.applicationContext, acid, apid)
                }
            }
        }
        // SharedPreferences keeps its listeners weakly: hold this one until the id arrives.
        waiting = listener
        shared.registerOnSharedPreferenceChangeListener(listener)
        if (shared.getBoolean("is_cdo_clid_received", false)) {
            listener.onSharedPreferenceChanged(shared, "is_cdo_clid_received")
        }
    }

    private companion object {
        @Volatile
        var waiting: SharedPreferences.OnSharedPreferenceChangeListener? = null
    }
}
