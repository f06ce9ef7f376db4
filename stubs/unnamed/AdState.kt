// Stand-in for the ads SDK's debug model: what the InApp ads debug screen shows. The constructor
// fields are the names AdDebugViewModel fills and copies; the properties below them are the names
// InAppAdsSdkDebugScreen reads, each the field that holds the same setting.
package unnamed

data class AdState(
    val nativeKey: String = "",
    val secondaryKey: String = "",
    val bannerKey: String = "",
    val adKeysName: String = "",
    val applovinId: String = "",
    val applovinKey: String = "",
    val gamUnitId: String = "",
    val admobKey: String = "",
    val admobId: String = "",
    val interstitialKey: String = "",
    val appOpenId: String = "",
    val interstitialId: String = "",
    val interstitialUnit: String = "",
    val adKeysEnabled: Boolean = true,
    val adKeysCustomFlag: Boolean = true,
    val applovinFlag: Boolean = true,
    val applovinSdkFlag: Boolean = true,
    val gamFlag: Boolean = true,
    val admobFlag: Boolean = true,
    val admobActive: Boolean = true,
    val admobBannerFlag: Boolean = true,
    val appOpenFlag: Boolean = true,
    val interstitialFlag: Boolean = true,
    val interstitialBannerFlag: Boolean = true,
    val adKeyValue: AdLoadingType = AdLoadingType.PARALLEL,
    val providerSelect: AdProviderType = AdProviderType.Null,
    val secondaryProvider: AdProviderType = AdProviderType.Null,
    val adUnitName: String = ""
) {
    // The ads SDK config numbers of the "Edit ad keys" dialog (text).
    val adKeysKey: String get() = nativeKey
    val adKeysId: String get() = secondaryKey
    val adKeysValue: String get() = bannerKey

    // Ad unit ids and fill switches per provider.
    val applovinNativeKey: String get() = applovinKey
    val applovinNativeEnabled: Boolean get() = applovinFlag
    val gamNativeKey: String get() = gamUnitId
    val gamNativeEnabled: Boolean get() = gamFlag
    val gamAdaptiveKey: String get() = interstitialUnit
    val gamAdaptiveEnabled: Boolean get() = applovinSdkFlag
    val admobNativeKey: String get() = admobKey
    val admobNativeEnabled: Boolean get() = admobFlag
    val admobAdaptiveKey: String get() = admobId
    val admobAdaptiveEnabled: Boolean get() = admobActive
    val admobBannerKey: String get() = applovinId
    val admobBannerEnabled: Boolean get() = admobBannerFlag
    val appOpenKey: String get() = appOpenId
    val appOpenEnabled: Boolean get() = appOpenFlag
    val interstitialApplovinKey: String get() = interstitialKey
    val interstitialApplovinEnabled: Boolean get() = interstitialFlag
    val interstitialGamKey: String get() = interstitialId
    val interstitialGamEnabled: Boolean get() = interstitialBannerFlag

    val primaryProvider: AdProviderType get() = providerSelect
    val logs: String get() = adUnitName
}
