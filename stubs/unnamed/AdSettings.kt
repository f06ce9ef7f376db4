// Stand-in for the ads SDK's settings repository of the CDO (after-call) ads debug screen, the
// interface AdSettingsStore implements. The abstract members are the store's; the members below
// them are the names DebugMenuViewModel reads and writes, each mapped onto the store member that
// keeps the same setting (the store's getter and setter of one setting share a debug-config key).
package unnamed

import kotlinx.coroutines.flow.Flow

interface AdSettings {
    val isConfigured: Boolean
    val isConsentGiven: Boolean
    val isAdInitialized: Boolean
    val isFeatureEnabled: Boolean
    val isSplashEnabled: Boolean
    val isBannerEnabled: Boolean
    val isRewardedEnabled: Boolean
    val backupKey: String
    val interstitialKey: String
    val secondaryAdKey: String
    val primaryAdKey: String
    val loadMode: AdLoadingType
    fun getAdType(variant: AdVariant): AdProviderType
    val loadModes: List<AdLoadingType>
    val allAdTypes: List<AdProviderType>
    val gamNativeKey: String
    val gamAdaptiveKey: String
    val gamMediumRectKey: String
    val adMobNativeKey: String
    val adMobAdaptiveKey: String
    val adMobMrecKey: String
    val applovinNativeKey: String
    val applovinMrecKey: String
    val bannerKey: String
    val fallbackKey: String
    val isAdRefreshEnabled: Boolean
    val isPreloadEnabled: Boolean
    fun observeAdSdkDebugLog(): Flow<String>
    fun isAdsReady(): Boolean
    fun setShowBanner(showBanner: Boolean)
    fun setApplovinNativeKey(applovinNativeKey: String)
    fun setGamKey(gamKey: String)
    fun setFullscreenState(enabled: Boolean)
    fun setPrimaryAdType(typeValue: AdProviderType)
    fun setSecondaryAdType(typeValue: AdProviderType)
    fun setAdFlag(flag: Boolean)
    fun setAftercallEnabled(enabled: Boolean)
    fun setInterstitialKey(value: String)
    fun setAftercallKey(value: String)
    fun setLoadMode(type: AdLoadingType)
    fun setBackupKey(value: String)
    fun setBannerEnabled(enabled: Boolean)
    fun setRewardedEnabled(enabled: Boolean)
    fun setNativeEnabled(enabled: Boolean)
    fun setAdvertisingEnabled(enabled: Boolean)
    fun setAdsEnabledFlag(enabled: Boolean)
    fun setAdStateFlag(enabled: Boolean)
    fun setAdMobNativeKey(adMobNativeKey: String)
    fun setAdMobAdaptiveKey(adMobAdaptiveKey: String)
    fun setAdMobMrecKey(adMobMrecKey: String)
    fun setGamAdaptiveKey(gamAdaptiveKey: String)
    fun setGamMrecKey(gamMrecKey: String)
    fun setApplovinMrecKey(applovinMrecKey: String)
    fun setSplashKey(value: String)
    fun setRewardKey(value: String)
    fun setMrecUnitKey(value: String)
    fun reset()

    // The debug screen's names for the same settings.
    val debugFlow: Flow<String> get() = observeAdSdkDebugLog()
    fun getEntries(): List<AdProviderType> = allAdTypes
    fun getShareItems(): List<AdLoadingType> = loadModes
    fun getProviderType(variant: AdVariant): AdProviderType = getAdType(variant)
    fun setPrimaryProviderType(typeValue: AdProviderType) = setPrimaryAdType(typeValue)
    fun setSecondaryProviderType(typeValue: AdProviderType) = setSecondaryAdType(typeValue)
    var selectedAdLoadingType: AdLoadingType
        get() = loadMode
        set(value) = setLoadMode(value)
    val gamMrecKey: String get() = gamMediumRectKey

    // Numbers kept as text; the aftercall config (the ad config for the AdMob reload delay)
    // supplies them while no override is set.
    var preloadAmount: String
        get() = primaryAdKey
        set(value) = setSplashKey(value)
    var failThreshold: String
        get() = fallbackKey
        set(value) = setAftercallKey(value)
    var backFillDelay: String
        get() = backupKey
        set(value) = setBackupKey(value)
    var initialBackFillDelay: String
        get() = interstitialKey
        set(value) = setInterstitialKey(value)
    var adaptiveAdHeightPercentage: String
        get() = secondaryAdKey
        set(value) = setMrecUnitKey(value)
    var adMobReloadDelay: String
        get() = bannerKey
        set(value) = setRewardKey(value)

    // Switches with an unset state that falls back to the aftercall / ad config.
    var preloadEnabled: Boolean
        get() = isSplashEnabled
        set(value) = setFullscreenState(value)
    var adMobReloadEnabled: Boolean
        get() = isFeatureEnabled
        set(value) = setAdStateFlag(value)

    // Whether each ad unit is filled; all on after reset().
    var shouldApplovinNativeFill: Boolean
        get() = isConfigured
        set(value) = setAdFlag(value)
    var shouldApplovinMrecFill: Boolean
        get() = isConsentGiven
        set(value) = setAdvertisingEnabled(value)
    var shouldGamNativeFill: Boolean
        get() = isAdInitialized
        set(value) = setAdsEnabledFlag(value)
    var shouldGamMrecFill: Boolean
        get() = isBannerEnabled
        set(value) = setBannerEnabled(value)
    var shouldGamAdaptiveFill: Boolean
        get() = isRewardedEnabled
        set(value) = setRewardedEnabled(value)
    var shouldAdMobNativeFill: Boolean
        get() = isAdRefreshEnabled
        set(value) = setShowBanner(value)
    var shouldAdMobAdaptiveFill: Boolean
        get() = isPreloadEnabled
        set(value) = setNativeEnabled(value)
    var shouldAdMobMrecFill: Boolean
        get() = isAdsReady()
        set(value) = setAftercallEnabled(value)
}
