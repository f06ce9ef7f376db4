// Stand-in for the ads SDK's settings repository of the InApp ads debug screen, the interface
// InAppAdSettingsStore implements. The abstract members are the store's; the members below them are
// the names AdDebugViewModel reads and writes, each mapped onto the store member that keeps the same
// setting (the store's getter and setter of one setting share a debug-config key).
package unnamed

import kotlinx.coroutines.flow.Flow

interface InAppAdSettings {
    val debugLogFlow: Flow<String>
    val bannerAdTypes: List<InAppAdsSdkProviderType>
    val adTypes: List<AdProviderType>
    val adSequence: List<AdLoadingType>
    fun setAppOpenKey(appOpenKey: String)
    fun isAppOpenEnabled(): Boolean
    fun setAdsEnabledFlag(flag: Boolean)
    fun setBannerEnabledFlag(flag: Boolean)
    fun getBannerDefaultKey(): String
    fun setInterstitialEnabledFlag(flag: Boolean)
    fun setOpenAppEnabledFlag(flag: Boolean)
    fun setSplashEnabledFlag(flag: Boolean)
    fun setRewardFlag(flag: Boolean)
    fun setCacheFlag(flag: Boolean)
    fun setDebugFlag(flag: Boolean)
    fun setAftercallFlag(flag: Boolean)
    fun setAdMobNativeKey(adMobNativeKey: String)
    fun setAdMobBannerKey(adMobBannerKey: String)
    fun setAdMobAdaptiveKey(adMobAdaptiveKey: String)
    fun setApplovinNativeKey(applovinNativeKey: String)
    fun setApplovinInterstitialKey(applovinInterstitialKey: String)
    fun setAppOpenEnabled(enabled: Boolean)
    fun setGamInterstitialKey(gamInterstitialKey: String)
    fun setGamAdaptiveKey(gamAdaptiveKey: String)
    fun setGamNativeKey(gamNativeKey: String)
    fun setPrimaryAdType(typeValue: AdProviderType)
    fun setBannerValue(value: String)
    fun setValueKey(value: String)
    fun setSecondaryAdType(typeValue: AdProviderType)
    fun setValueOverride(value: String)
    fun setNativeEnabledFlag(flag: Boolean)
    fun setLoadingMode(type: AdLoadingType)
    fun setNativeValue(value: String)
    fun getDefaultKeyFallback(): String
    fun getAdKeyFallback(): String
    fun getHostAppValueFallback(): String
    fun getSplashAdMobKey(): String
    fun getInterstitialDfpKey(): String
    fun getInterstitialApplovinKey(): String
    fun getOpenAppDfpKey(): String
    fun getAdMobNativeKey(): String
    fun getAdMobAdaptiveKey(): String
    fun getOneApplovinNativeKey(): String
    fun getOneDfpAdaptiveKey(): String
    fun getOneDfpNativeKey(): String
    fun isBannerEnabled(): Boolean
    fun isInterstitialEnabled(): Boolean
    fun getAdTypeForVariant(variant: AdVariant): AdProviderType
    fun isPrimaryEnabled(): Boolean
    fun isSecondaryEnabled(): Boolean
    fun isSplashOn(): Boolean
    fun isNativeOn(): Boolean
    fun isInterstitialOn(): Boolean
    fun isDebugLogEnabled(): Boolean
    fun isDebugModeOn(): Boolean
    fun isSdkLogOn(): Boolean
    fun getLoadingMode(): AdLoadingType
    fun reset()

    // The debug screen's names for the same settings.
    fun getAdUnitName(): Flow<String> = debugLogFlow
    fun getZones(): List<InAppAdsSdkProviderType> = bannerAdTypes
    fun getProfiles(): List<AdProviderType> = adTypes
    fun getLogs(): List<AdLoadingType> = adSequence
    fun getKeyState(variant: AdVariant): AdProviderType = getAdTypeForVariant(variant)
    fun setProviderSelect(type: AdProviderType) = setPrimaryAdType(type)
    fun setSecondaryProvider(type: AdProviderType) = setSecondaryAdType(type)
    fun getKeyValue(): AdLoadingType = getLoadingMode()
    fun setKeyValue(value: AdLoadingType) = setLoadingMode(value)

    // The ads SDK config numbers (text); the host app config supplies them while no override is set.
    fun getNativeKey(): String = getBannerDefaultKey()
    fun setNativeKey(value: String) = setBannerValue(value)
    fun getSecondaryKey(): String = getDefaultKeyFallback()
    fun setSecondaryKey(value: String) = setValueKey(value)
    fun getAdKeysName(): String = getAdKeyFallback()
    fun setAdKeysName(value: String) = setValueOverride(value)
    fun getBannerKey(): String = getHostAppValueFallback()
    fun setBannerKey(value: String) = setNativeValue(value)

    // Ad unit ids per provider; the stored ad zones supply them while no override is set.
    fun getApplovinKey(): String = getOneApplovinNativeKey()
    fun setApplovinKey(value: String) = setApplovinNativeKey(value)
    fun getGamUnitId(): String = getOneDfpNativeKey()
    fun setGamUnitId(value: String) = setGamNativeKey(value)
    fun getInterstitialUnit(): String = getOneDfpAdaptiveKey()
    fun setInterstitialUnit(value: String) = setGamAdaptiveKey(value)
    fun getAdmobKey(): String = getAdMobNativeKey()
    fun setAdmobKey(value: String) = setAdMobNativeKey(value)
    fun getAdmobId(): String = getAdMobAdaptiveKey()
    fun setAdmobId(value: String) = setAdMobAdaptiveKey(value)
    fun getApplovinId(): String = getSplashAdMobKey()
    fun setApplovinId(value: String) = setAdMobBannerKey(value)
    fun getAppOpenId(): String = getOpenAppDfpKey()
    fun setAppOpenId(value: String) = setAppOpenKey(value)
    fun getInterstitialKey(): String = getInterstitialApplovinKey()
    fun setInterstitialKey(value: String) = setApplovinInterstitialKey(value)
    fun getInterstitialId(): String = getInterstitialDfpKey()
    fun setInterstitialId(value: String) = setGamInterstitialKey(value)

    // Switches with an unset state that falls back to the host app config.
    fun getAdKeysEnabled(): Boolean = isBannerEnabled()
    fun setAdKeysEnabled(flag: Boolean) = setOpenAppEnabledFlag(flag)
    fun getAdKeysCustomFlag(): Boolean = isInterstitialEnabled()
    fun setAdKeysCustomFlag(flag: Boolean) = setInterstitialEnabledFlag(flag)

    // Whether each ad unit is filled; all on after reset().
    fun getApplovinFlag(): Boolean = isNativeOn()
    fun setApplovinFlag(flag: Boolean) = setNativeEnabledFlag(flag)
    fun getGamFlag(): Boolean = isPrimaryEnabled()
    fun setGamFlag(flag: Boolean) = setAdsEnabledFlag(flag)
    fun getApplovinSdkFlag(): Boolean = isSecondaryEnabled()
    fun setApplovinSdkFlag(flag: Boolean) = setBannerEnabledFlag(flag)
    fun getAdmobFlag(): Boolean = isDebugLogEnabled()
    fun setAdmobFlag(flag: Boolean) = setRewardFlag(flag)
    fun getAdmobActive(): Boolean = isDebugModeOn()
    fun setAdmobActive(flag: Boolean) = setCacheFlag(flag)
    fun getAdmobBannerFlag(): Boolean = isSplashOn()
    fun setAdmobBannerFlag(flag: Boolean) = setSplashEnabledFlag(flag)
    fun getAppOpenFlag(): Boolean = isAppOpenEnabled()
    fun setAppOpenFlag(flag: Boolean) = setAppOpenEnabled(flag)
    fun getInterstitialFlag(): Boolean = isInterstitialOn()
    fun setInterstitialFlag(flag: Boolean) = setDebugFlag(flag)
    fun getInterstitialBannerFlag(): Boolean = isSdkLogOn()
    fun setInterstitialBannerFlag(flag: Boolean) = setAftercallFlag(flag)
}
