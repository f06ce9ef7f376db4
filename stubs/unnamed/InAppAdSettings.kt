// Stand-in for the ads SDK's settings repository of the InApp ads debug screen, the interface
// InAppAdSettingsStore implements and AdDebugViewModel reads and writes. A setting's getter and
// setter share a debug-config key.
package unnamed

import kotlinx.coroutines.flow.Flow

interface InAppAdSettings {
    val debugLogFlow: Flow<String>
    val inAppProviderTypes: List<InAppAdsSdkProviderType>
    val adTypes: List<AdProviderType>
    val loadingTypes: List<AdLoadingType>
    fun setAppOpenKey(appOpenKey: String)
    fun isAppOpenFill(): Boolean
    fun setGamNativeFill(flag: Boolean)
    fun setGamAdaptiveFill(flag: Boolean)
    fun getPreloadAmount(): String
    fun setInterstitialReload(flag: Boolean)
    fun setPreloadEnabled(flag: Boolean)
    fun setAdMobSplashFill(flag: Boolean)
    fun setAdMobNativeFill(flag: Boolean)
    fun setAdMobAdaptiveFill(flag: Boolean)
    fun setInterstitialApplovinFill(flag: Boolean)
    fun setInterstitialGamFill(flag: Boolean)
    fun setAdMobNativeKey(adMobNativeKey: String)
    fun setAdMobSplashKey(adMobSplashKey: String)
    fun setAdMobAdaptiveKey(adMobAdaptiveKey: String)
    fun setApplovinNativeKey(applovinNativeKey: String)
    fun setInterstitialApplovinKey(interstitialApplovinKey: String)
    fun setAppOpenFill(enabled: Boolean)
    fun setInterstitialGamKey(interstitialGamKey: String)
    fun setGamAdaptiveKey(gamAdaptiveKey: String)
    fun setGamNativeKey(gamNativeKey: String)
    fun setPrimaryAdType(typeValue: AdProviderType)
    fun setPreloadAmount(value: String)
    fun setFailThreshold(value: String)
    fun setSecondaryAdType(typeValue: AdProviderType)
    fun setBackFillDelay(value: String)
    fun setApplovinNativeFill(flag: Boolean)
    fun setLoadingMode(type: AdLoadingType)
    fun setInitialBackFillDelay(value: String)
    fun getFailThreshold(): String
    fun getBackFillDelay(): String
    fun getInitialBackFillDelay(): String
    fun getAdMobSplashKey(): String
    fun getInterstitialGamKey(): String
    fun getInterstitialApplovinKey(): String
    fun getAppOpenKey(): String
    fun getAdMobNativeKey(): String
    fun getAdMobAdaptiveKey(): String
    fun getApplovinNativeKey(): String
    fun getGamAdaptiveKey(): String
    fun getGamNativeKey(): String
    fun isPreloadEnabled(): Boolean
    fun isInterstitialReload(): Boolean
    fun getAdTypeForVariant(variant: AdVariant): AdProviderType
    fun isGamNativeFill(): Boolean
    fun isGamAdaptiveFill(): Boolean
    fun isAdMobSplashFill(): Boolean
    fun isApplovinNativeFill(): Boolean
    fun isInterstitialApplovinFill(): Boolean
    fun isAdMobNativeFill(): Boolean
    fun isAdMobAdaptiveFill(): Boolean
    fun isInterstitialGamFill(): Boolean
    fun getLoadingMode(): AdLoadingType
    fun reset()
}
