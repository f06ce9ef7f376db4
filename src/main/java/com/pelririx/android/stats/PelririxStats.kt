package com.pelririx.android.stats

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.ads.CustomImpressionProvider
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.exceptions.AdUnitException
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.firebase.getRelevantAdClickedEvents
import com.pelririx.android.stats.firebase.getRelevantAdViewedEvents
import com.pelririx.android.stats.firebase.getRelevantCustomRevenueOccurredEvents
import com.pelririx.android.stats.lifecycle.PelririxActivityLifecycleTracker
import com.pelririx.logging.sdk.ALog
import com.pelririx.logging.sdk.AdbLoggingController
import com.pelririx.logging.sdk.config.ALogConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PelririxStats {

    const val TAG = "PelririxStats"

    /**
     * Dispatch methods read this without taking the initialise lock, so it is volatile. Only
     * NOT_INITIALISED makes them throw; WAITING_FOR_CDO_ID already lets events through.
     */
    @Volatile
    var sdkState = SdkState.NOT_INITIALISED
    private lateinit var firebaseEventCallback: ((eventName: String, bundle: Bundle) -> Unit)
    /**
     * Holds every event sent before a Firebase callback is registered, in send order. It is
     * emptied only when a later send finds the callback set.
     */
    private var earlyFirebaseEventsList = mutableListOf<Pair<String, Bundle?>>()
    /**
     * Callers such as dispatchRetentionEventsIfNeeded and the on* hooks read this lateinit
     * property, so calling them before initialise() throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    /**
     * Enum for attribution data type. This is used while calling dispatchAttributionData()
     */
    enum class AttributionDataType {
        /**
         * The value for dispatching deferred deep link data. This is received from some attribution providers
         * on app install
         */
        DEFERRED_DEEP_LINK,

        /**
         * The value for dispatching the data received when the tracker app is opened. This happens when the user
         * opens your app, or when you bring it from background.
         */
        APP_OPEN
    }

    enum class SdkState {
        NOT_INITIALISED, WAITING_FOR_CDO_ID, INITIALISED
    }

    /**
     * * This function is a single point of initialisation for the library. All the setup happens here.
     * The function is Synchronised and lazy. The function can be called multiple times if the application init takes
     * long, but the setup work will run the first time and never repeat.
     *
     * Stats package will not initialise if the process that is being initialised is not the main process.
     * @param application Your application instance
     * @param apiKey Your api key for the Pelririx CDO profile
     * @param packageId The package id or bundle id of your application
     */
    @Synchronized
    fun initialise(application: Application, apiKey: String? = null, packageId: String? = null) {
        // This is set before the process check, so secondary processes also get a context even
        // though setup stops there.
        applicationContext = application.applicationContext
        ALogConfig.initialize(applicationContext, AdbLoggingController.ConsumerType.LIBRARY)

        //Run only in main process and if not already running
        val processName = StatsUtils.getProcessName()
        // The process check runs before the state check, so calls from other processes return
        // without changing sdkState.
        if (processName != StatsUtils.getApplicationId(applicationContext)) {
            ALog.d { "Not main process, returning" }
            return
        }

        // Only the first main-process call gets past here. This is also why the lifecycle tracker
        // below is registered once.
        if (sdkState != SdkState.NOT_INITIALISED) {
            //If there is a second initialisation attempt, ignore it
            return
        }

        // Keys are stored before the CDO branch so the background wait task and initRequests see
        // the same values.
        val preferences = StatsUtils.prefs(applicationContext)
        apiKey?.let {
            val editor = preferences.sharedPreferences.edit()
            editor.putString("acid", it)
            editor.apply()
        }
        packageId?.let {
            val editor = preferences.sharedPreferences.edit()
            editor.putString("apid", it)
            editor.apply()
        }

        //If cdo present and no cdo_clid received, wait for cdo clid before initialising the sdk
        if (StatsUtils.isCdoPresent() && !preferences.sharedPreferences.getBoolean("is_cdo_clid_received", false)) {
            //Set sdk as waiting and wait for the id in the background
            sdkState = SdkState.WAITING_FOR_CDO_ID
            // sdkState is already WAITING_FOR_CDO_ID before this launch, so a repeat initialise()
            // returns at the state check even while the wait is still running.
            CoroutineScope(Dispatchers.IO).launch {
                InitWaitForCdoIdTask(prefs = preferences, acid = apiKey, apid = packageId)
            }
        } else {
            ALog.d { "init requested" }
            StatsUtils.initRequests(applicationContext, apiKey, packageId)
            sdkState = SdkState.INITIALISED
        }

        // This runs in both branches, so activity tracking starts even while the SDK is still
        // waiting for the CDO id.
        application.registerActivityLifecycleCallbacks(PelririxActivityLifecycleTracker())
    }

    /**
     * This function is used by the library to send [android.os.Bundle]s to Firebase. The callback receives
     * the name of the firebase event and a Bundle containing the event parameters if any.
     * This is done to not have firebase dependencies in our library.
     * @param eventCallback Callback receiving the event name and the event parameters
     */
    fun listenToFirebaseEvents(eventCallback: ((eventName: String, bundle: Bundle) -> Unit)?) {
        // Setting the callback first lets the retention sends below reach it directly. The first
        // of them also flushes any buffered early events ahead of itself.
        if (eventCallback != null) {
            this.firebaseEventCallback = eventCallback
            dispatchRetentionEventsIfNeeded()
        } else {
            throw IllegalArgumentException("Firebase Event Callback is null")
        }
    }

    /**
     * The provider is only null-checked here. This path never checks sdkState, unlike the other
     * dispatch methods.
     */
    fun dispatchAdImpressionEvent(adImpressionProvider: AdImpressionProvider?) {
        if (adImpressionProvider == null) {
            throw IllegalArgumentException("Ad Impression Provider is null")
        }

        //Send events from ad impression provider
        CoroutineScope(Dispatchers.IO).launch {
            AdImpressionDispatch(adImpressionProvider = adImpressionProvider)
        }
    }

    @Throws(InitException::class)
    fun dispatchAdClickedEvent(adUnit: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) {
            throw InitException("Please call initialise() before calling dispatchAdClickedEvent()")
        }

        // A null or empty ad unit is only logged, not thrown. The event is still built and
        // dispatched, with the null or empty value under "adunit".
        if (adUnit == null || adUnit.isEmpty()) {
            try {
                throw AdUnitException("Ad unit string cannot be null or empty")
            } catch (e: AdUnitException) {
                ALog.e { e.message ?: "dispatchAdViewedEvent: AdUnitException" }
            }
        }

        val adClickedEvent = StatsUtils.makeEvent(
            InternalEventKey.AD_CLICKED.printableName,
            mapOf("adunit" to adUnit),
        )

        // Fire-and-forget: the caller returns before the dispatch runs, and failures inside it
        // never reach the caller.
        CoroutineScope(Dispatchers.IO).launch {
            AdClickedDispatch(event = adClickedEvent)
        }
    }

    @Throws(InitException::class)
    fun dispatchAdViewedEvent(adUnit: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) {
            throw InitException("Please call initialise() before calling dispatchAdViewedEvent()")
        }

        // As with clicks, an invalid ad unit is logged and the viewed event is still sent.
        if (adUnit == null || adUnit.isEmpty()) {
            try {
                throw AdUnitException("Ad unit string cannot be null or empty")
            } catch (e: AdUnitException) {
                ALog.e { e.message ?: "dispatchAdViewedEvent: AdUnitException" }
            }
        }

        val adViewedEvent = StatsUtils.makeEvent(
            InternalEventKey.AD_VIEWED.printableName,
            mapOf("adunit" to adUnit),
        )

        CoroutineScope(Dispatchers.IO).launch {
            AdViewedDispatch(event = adViewedEvent)
        }
    }

    @Throws(Exception::class)
    fun dispatchCustomRevenueEvent(eventName: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) {
            throw InitException("Please call initialise() before calling dispatchEvent()")
        }

        //The event name should not be null
        if (eventName == null) {
            throw IllegalArgumentException("EventName is null")
        }

        //The event name should be of certain format
        if (!StatsUtils.isValidForm(eventName)) {
            throw IllegalArgumentException("Event name should contain only uppercase letters (A-Z), digits (0-9), and underscores (_)")
        }

        // The event name should not exceed 255 chars
        if (!StatsUtils.isWithin255CharLength(eventName)) {
            throw IllegalArgumentException("Event name should not be longer then 256 chars")
        }

        //Generate the custom revenue event
        val revenueEvent = StatsUtils.makeCustomRevenueEvent(eventName.uppercase())

        CoroutineScope(Dispatchers.IO).launch {
            CustomRevenueDispatch(
                eventName = revenueEvent,
                firebaseEventName = eventName,
            )
        }
    }

    @Throws(Exception::class)
    fun dispatchCustomRevenueEvent(eventName: String?, value: Double?, currency: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) {
            throw InitException("Please call initialise() before calling dispatchEvent()")
        }

        //The event name should not be null/blank
        if (eventName.isNullOrBlank()) {
            throw IllegalArgumentException("Event name should not be null or blank")
        }

        //The event name should be of certain format
        if (!StatsUtils.isValidForm(eventName)) {
            throw IllegalArgumentException("Event name should contain only uppercase letters (A-Z), digits (0-9), and underscores (_)")
        }

        // The event name should not exceed 255 chars
        if (!StatsUtils.isWithin255CharLength(eventName)) {
            throw IllegalArgumentException("Event name should not be longer then 256 chars")
        }

        //The currency should not be blank
        if (currency.isNullOrBlank()) {
            throw IllegalArgumentException("Event currency should is null or blank")
        }

        //The currency should be of 3 letters
        if (!StatsUtils.isThreeLetters(currency)) {
            throw IllegalArgumentException("Event currency should be 3 letters!")
        }

        if (!StatsUtils.isValidCurrency(currency)) {
            throw IllegalArgumentException("Unknown currency, please use a valid currency!")
        }

        //value should be a number
        if (value == null || value.isNaN()) {
            throw IllegalArgumentException("Event value is null or not a number")
        }

        //Generate the custom revenue event
        val revenueEvent = StatsUtils.makeCustomRevenueEvent(
            eventName = eventName.uppercase(),
            value = value,
            currency = currency.uppercase(),
        )

        CoroutineScope(Dispatchers.IO).launch {
            CustomRevenueCurrencyDispatch(
                eventName = revenueEvent,
                firebaseEventName = eventName,
                value = value,
                currency = currency,
            )
        }
    }

    /**
     * This is a function provided to allow dispatching the ad impression events data using your currency and value.
     * @param revenue The revenue value to be assigned to the Ad impression.
     * @param currency The currency of the revenue value assigned
     */
    fun dispatchAdImpressionEvent(revenue: Double?, currency: String?) {
        if (revenue == null) {
            throw IllegalArgumentException("Value argument is null")
        }

        if (currency == null) {
            throw IllegalArgumentException("Currency argument is null")
        }

        dispatchAdImpressionEvent(
            CustomImpressionProvider(
                value = revenue,
                currency = currency,
            ),
        )
    }

    /**
     * This is a function provided to allow dispatching the ad impression events data using your currency, display value and monetized ad network.
     * @param revenue The revenue value to be assigned to the Ad impression.
     * @param currency The currency of the revenue value assigned
     * @param adDisplayNetwork The network which displayed the Ad
     */
    fun dispatchAdImpressionEvent(
        revenue: Double?,
        currency: String?,
        adDisplayNetwork: String? = "",
    ) {
        if (revenue == null) {
            throw IllegalArgumentException("Value argument is null")
        }

        if (currency == null) {
            throw IllegalArgumentException("Currency argument is null")
        }

        dispatchAdImpressionEvent(
            CustomImpressionProvider(
                value = revenue,
                currency = currency,
                adNetworkDisplayLabel = adDisplayNetwork ?: "",
            ),
        )
    }

    fun dispatchBillingEvent(billingProvider: BillingProvider?) {
        if (billingProvider == null) {
            throw IllegalArgumentException("Billing Provider is null")
        }

        //Send events from billing provider
        CoroutineScope(Dispatchers.IO).launch {
            BillingDispatch(billingProvider)
        }
    }

    /**
     * This function will automatically format the [eventName] according to the standards of
     * Pelririx Analytics. An event [Map] can be supplied to associate data to an event.
     *
     * @param context A context that is used for shared preferences and certain dispatchers.
     * @param eventName The event key
     * @param eventParams A Map containing parameters that can be associated to an event.
     */
    @Throws(InitException::class)
    fun dispatchEvent(
        context: Context?,
        eventName: InternalEventKey?,
        eventParams: Map<String, Any?>? = null,
        appsflyerOnly: Boolean? = true,
    ) {
        // Argument checks come before the state check, so a null context or name throws
        // IllegalArgumentException even before initialise().
        if (context == null) {
            throw java.lang.IllegalArgumentException("Context is null")
        }

        if (eventName == null) {
            throw IllegalArgumentException("EventName is null")
        }

        if (sdkState == SdkState.NOT_INITIALISED) {
            throw InitException("Please call initialise() before calling dispatchEvent()")
        }

        val event: Event = StatsUtils.makeEvent(
            eventKey = eventName.printableName,
            params = eventParams,
        )

        CoroutineScope(Dispatchers.IO).launch {
            // appsflyerOnly is forwarded inverted as firebaseEvent and stays null when the
            // caller passes null.
            EventDispatch(
                context = context,
                event = event,
                firebaseEvent = appsflyerOnly?.not(),
                internalEventName = eventName,
                params = eventParams,
            )
        }
    }

    /**
     * Dispatches an event of the bundled Calldorado SDK under its own name (for example "noshow").
     * Unlike dispatchEvent it needs no initialise(): the event is queued and goes out with the next
     * request once the SDK is initialised. With firebaseEvent true it also goes to Firebase.
     */
    @JvmStatic
    @JvmOverloads
    fun dispatchCDOEvent(
        context: Context,
        eventName: String,
        firebaseEvent: Boolean = false,
        params: Map<String, Any?>? = null,
    ) {
        val appContext = context.applicationContext
        if (!::applicationContext.isInitialized) {
            applicationContext = appContext
        }
        val event = StatsUtils.makeEvent(eventKey = eventName, params = params)
        CoroutineScope(Dispatchers.IO).launch {
            EventDispatch(context = appContext, event = event, firebaseEvent = firebaseEvent, params = params)
        }
    }

    /**
     * This function helps to push data that was received when the tracker app is opened. It can
     * be deferred deep link data from Appsflyer or similar attribution data.
     * @param context Application context
     * @param attributionType Type of [AttributionDataType]. Right now it is Deferred Deeplink or App Open
     * @param attributionData A Map<String> containing the actual attribution data from attribution provider
     */
    fun dispatchAttributionData(
        context: Context?,
        attributionType: AttributionDataType?,
        attributionData: Map<String, Any?>?,
    ) {
        if (context == null) {
            throw IllegalArgumentException("Context is null")
        }

        if (attributionType == null) {
            throw IllegalArgumentException("Attribution type is null")
        }

        if (attributionData == null) {
            throw IllegalArgumentException("Attribution data map is null")
        }

        //Create event params for the event
        val params = hashMapOf<String, Any?>()
        // The when is exhaustive over AttributionDataType, so a new enum constant needs its own
        // provider label here.
        params["av_stats_attribution_provider"] = when(attributionType) {
            AttributionDataType.DEFERRED_DEEP_LINK -> "appsflyer_deferred_deep_linking"
            AttributionDataType.APP_OPEN -> "appsflyer_app_open"
        }

        //Remove entries with null keys
        params["av_stats_attribution_data"] =
            StatsUtils.removeNullKeyEntriesFromMap(attributionData)

        val event = StatsUtils.makeEvent(
            eventKey = InternalEventKey.AV_STATS_CONVERSION.printableName,
            params = params,
        )

        CoroutineScope(Dispatchers.IO).launch {
            AttributionDispatch(context, event = event)
        }
    }

    /**
     * This function helps to send users purchase data to Pelririx in the form of a json string.
     * It accepts a json string as is, not any google library object, and sends this data as is.
     * @param purchaseJson JSON string of the purchase from IAP Libraries.
     */
    @Throws(InitException::class, JSONException::class)
    fun reportPurchase(purchaseJson: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) {
            throw InitException("Please call initialise() before calling dispatchAdClickedEvent()")
        }

        if (purchaseJson.isNullOrBlank()) {
            throw IllegalArgumentException("The originalJson should not be null or blank")
        }

        //Create a json object from string
        val purchase = JSONObject(purchaseJson)

        //Build the payload json with the purchase and an empty details array
        val payload = JsonDsl.Json {
            put("purchase", purchase)
            // The loop runs over an empty list, so "details" is always an empty array.
            val details = JSONArray()
            for (detail in emptyList<Any?>()) {
                details.put(detail)
            }
            put("details", details)
        }

        //Dispatch the payload
        CoroutineScope(Dispatchers.IO).launch {
            PurchaseDispatch(payload)
        }
    }

    /**
     * Synchronized so buffering, flushing and sending do not interleave across threads. Buffered
     * events therefore always go out before the event that triggers the flush.
     */
    @Synchronized
    fun sendFirebaseEvent(eventName: String?, bundle: Bundle? = Bundle()) {

        // A null bundle is replaced by an empty one, so the callback never receives null.
        val bundleMap = bundle ?: Bundle()

        if (eventName == null) {
            throw IllegalArgumentException("Event Name is null")
        }

        // Until a callback is registered, events are only queued. The first send after
        // registration flushes the queue before sending its own event.
        if (::firebaseEventCallback.isInitialized) {
            //If early events are found, process and send them out
            processEarlyFirebaseEvents()

            //Send the event
            firebaseEventCallback(eventName, bundleMap)

            if (bundleMap.isEmpty) {
                ALog.d { "firebase event: $eventName" }
            } else {
                ALog.d { "firebase event: $eventName with bundle: $bundleMap" }
            }
        } else {
            //Add event as early event
            earlyFirebaseEventsList.add(eventName to bundleMap)
        }
    }

    /**
     * Each relevant key is sent with no parameters, as an empty bundle.
     */
    internal fun onAdViewed() {
        //If there are relevant ad viewed events, send them
        val revenueNetwork = StatsUtils.onAdViewed(applicationContext)
        getRelevantAdViewedEvents(revenueNetwork).forEach {
            sendFirebaseEvent(it.key)
        }
    }

    internal fun onAdClicked() {
        //If there are relevant ad clicked events, send them
        val revenueNetwork = StatsUtils.onAdClicked(applicationContext)
        getRelevantAdClickedEvents(revenueNetwork).forEach {
            sendFirebaseEvent(it.key)
        }
    }

    internal fun onCustomRevenueOccurred(
        eventName: String?,
        value: Double? = 0.0,
        currency: String? = "",
    ) {
        //If there are relevant custom revenue events, send them
        val revenueNetwork = StatsUtils.onCustomRevenueOccurred(applicationContext)
        getRelevantCustomRevenueOccurredEvents(revenueNetwork).forEach {
            sendFirebaseEvent(it.key)
        }

        // Value and currency are attached only when value is non-zero and currency is non-empty.
        // For example, 0.0 "USD" is sent as a bare event. Standard and "av_" keys carry the same
        // pair. A null eventName makes sendFirebaseEvent throw after the relevant network events
        // have already been sent.
        if (value != null && value != 0.0 && !currency.isNullOrEmpty()) {
            //Also send the revenue value and currency with the event
            val bundle = Bundle()
            bundle.putDouble("value", value)
            bundle.putString("currency", currency)
            bundle.putDouble("av_revenue", value)
            bundle.putString("av_currency", currency)
            sendFirebaseEvent(eventName, bundle)
        } else {
            //Only send it as custom revenue
            sendFirebaseEvent(eventName)
        }
    }

    /**
     * Reached only after a callback is set, so these sends go straight out, with the first one
     * flushing the early queue.
     */
    private fun dispatchRetentionEventsIfNeeded() {
        //If there are relevant retention events, send them
        StatsUtils.getRelevantRetentionEvents(applicationContext).forEach {
            sendFirebaseEvent(it.key)
        }
    }

    /**
     * Callers must hold the sendFirebaseEvent lock with a callback already set, because
     * firebaseEventCallback is invoked directly here.
     */
    private fun processEarlyFirebaseEvents() {
        if (earlyFirebaseEventsList.isEmpty()) {
            return
        }

        earlyFirebaseEventsList.forEach { pair ->

            //process pair variables
            val event = pair.first
            // Queued bundles are normally non-null already, since sendFirebaseEvent replaces null.
            // This fallback keeps the pair type nullable-safe.
            val bundle: Bundle = pair.second ?: Bundle()

            //Send the event
            firebaseEventCallback(event, bundle)

            if (bundle.isEmpty) {
                ALog.d { "firebase event (early): $event" }
            } else {
                ALog.d { "firebase event (early): $event with bundle: $bundle" }
            }
        }

        //Finally, empty the array list
        earlyFirebaseEventsList.clear()
    }
}
