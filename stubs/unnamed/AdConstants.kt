// Stand-in for the ads SDK's constants: names of the stored ad profiles (zones).
package unnamed

object AdConstants {
    // Profile names as stored in the "calldorado.banners" ad profile list
    enum class AdKeyValue(val value: String) {
        INCOMING("aftercall_incoming")
    }

    // The banner priority list of the server's "banner-priority" reply ("priorities": [names]).
    @JvmStatic
    fun parseBannerPriorities(json: org.json.JSONObject): List<String> {
        val array = json.optJSONArray("priorities") ?: return emptyList()
        return List(array.length()) { array.optString(it) }
    }

    // The news article screen's ad slot: ads are a service and this stand-in loads none, so a
    // load is always skipped and no ad view is built.
    @JvmStatic
    fun shouldSkipAdLoad(clientConfig: com.calldorado.configs.ClientConfig, deviceConfig: com.calldorado.configs.DeviceConfig): Boolean = true

    class AdViewResult(val view: android.view.View?, val adNetwork: String)

    @JvmStatic
    fun createAdView(context: android.content.Context, avAds: com.pelririx.adssdk.ads.manager.AvAds?,
                     adModel: com.pelririx.adssdk.ads.model.ads.AdModel?): AdViewResult? = null
}
