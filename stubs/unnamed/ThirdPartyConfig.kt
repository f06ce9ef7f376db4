// Stand-in for the Calldorado SDK's third-party state handed to the third-party manager.
package unnamed

data class ThirdPartySettings(
    val adSdk: String?,
    val appsflyerToken: String?,
    val amplitudeToken: String?,
    val childDirected: Boolean,
    val neverPersonalizedAdds: Boolean,
    val dtUser: Boolean,
    val partnerSpecific: String?,
    val userRcsEnabled: Boolean,
)

data class ThirdPartyConfig(
    val settings: ThirdPartySettings,
    val gdprConsented: Boolean,
    val userProfileIsVisible: Boolean,
    val autostartOwnCallDetector: Boolean,
)
