// Stand-in for the ads SDK's debug model: what the InApp ads debug screen shows. Each field is named
// for the InAppAdSettings setting it holds; debugLog is the store's debug log.
package unnamed

data class AdState(
    val preloadAmount: String = "",
    val failThreshold: String = "",
    val initialBackFillDelay: String = "",
    val backFillDelay: String = "",
    val adMobSplashKey: String = "",
    val applovinNativeKey: String = "",
    val gamNativeKey: String = "",
    val adMobNativeKey: String = "",
    val adMobAdaptiveKey: String = "",
    val interstitialApplovinKey: String = "",
    val appOpenKey: String = "",
    val interstitialGamKey: String = "",
    val gamAdaptiveKey: String = "",
    val preloadEnabled: Boolean = true,
    val interstitialReload: Boolean = true,
    val applovinNativeFill: Boolean = true,
    val gamAdaptiveFill: Boolean = true,
    val gamNativeFill: Boolean = true,
    val adMobNativeFill: Boolean = true,
    val adMobAdaptiveFill: Boolean = true,
    val adMobSplashFill: Boolean = true,
    val appOpenFill: Boolean = true,
    val interstitialApplovinFill: Boolean = true,
    val interstitialGamFill: Boolean = true,
    val loadingMode: AdLoadingType = AdLoadingType.PARALLEL,
    val primaryAdType: AdProviderType = AdProviderType.Null,
    val secondaryAdType: AdProviderType = AdProviderType.Null,
    val debugLog: String = ""
)
