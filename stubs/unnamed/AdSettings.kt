// Stand-in for the ads SDK's settings repository of the CDO (after-call) ads debug screen, the
// interface AdSettingsStore implements and DebugMenuViewModel reads and writes. A setting's getter
// and setter share a debug-config key.
package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Reads settings through properties, or through functions for shouldAdMobMrecFill and the
 * per-variant getAdType, and writes them through set methods; delays, amounts, thresholds and the
 * height percentage are typed as strings, and loadModes and allAdTypes list the selectable
 * choices.
 */
interface AdSettings {
    val shouldApplovinNativeFill: Boolean
    val shouldApplovinMrecFill: Boolean
    val shouldGamNativeFill: Boolean
    val adMobReloadEnabled: Boolean
    val preloadEnabled: Boolean
    val shouldGamMrecFill: Boolean
    val shouldGamAdaptiveFill: Boolean
    val backFillDelay: String
    val initialBackFillDelay: String
    val adaptiveAdHeightPercentage: String
    val preloadAmount: String
    val loadMode: AdLoadingType
    fun getAdType(variant: AdVariant): AdProviderType
    val loadModes: List<AdLoadingType>
    val allAdTypes: List<AdProviderType>
    val gamNativeKey: String
    val gamAdaptiveKey: String
    val gamMrecKey: String
    val adMobNativeKey: String
    val adMobAdaptiveKey: String
    val adMobMrecKey: String
    val applovinNativeKey: String
    val applovinMrecKey: String
    val adMobReloadDelay: String
    val failThreshold: String
    val shouldAdMobNativeFill: Boolean
    val shouldAdMobAdaptiveFill: Boolean
    fun observeAdSdkDebugLog(): Flow<String>
    fun shouldAdMobMrecFill(): Boolean
    fun setShouldAdMobNativeFill(enabled: Boolean)
    fun setApplovinNativeKey(applovinNativeKey: String)
    fun setGamNativeKey(gamNativeKey: String)
    fun setPreloadEnabled(enabled: Boolean)
    fun setPrimaryAdType(typeValue: AdProviderType)
    fun setSecondaryAdType(typeValue: AdProviderType)
    fun setShouldApplovinNativeFill(flag: Boolean)
    fun setShouldAdMobMrecFill(enabled: Boolean)
    fun setInitialBackFillDelay(value: String)
    fun setFailThreshold(value: String)
    fun setLoadMode(type: AdLoadingType)
    fun setBackFillDelay(value: String)
    fun setShouldGamMrecFill(enabled: Boolean)
    fun setShouldGamAdaptiveFill(enabled: Boolean)
    fun setShouldAdMobAdaptiveFill(enabled: Boolean)
    fun setShouldApplovinMrecFill(enabled: Boolean)
    fun setShouldGamNativeFill(enabled: Boolean)
    fun setAdMobReloadEnabled(enabled: Boolean)
    fun setAdMobNativeKey(adMobNativeKey: String)
    fun setAdMobAdaptiveKey(adMobAdaptiveKey: String)
    fun setAdMobMrecKey(adMobMrecKey: String)
    fun setGamAdaptiveKey(gamAdaptiveKey: String)
    fun setGamMrecKey(gamMrecKey: String)
    fun setApplovinMrecKey(applovinMrecKey: String)
    fun setPreloadAmount(value: String)
    fun setAdMobReloadDelay(value: String)
    fun setAdaptiveAdHeightPercentage(value: String)
    fun reset()
}
