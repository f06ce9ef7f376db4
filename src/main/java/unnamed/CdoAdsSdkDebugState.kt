/*
 * Holds one immutable snapshot of ad SDK debug settings: numeric tuning values, per-provider keys
 * and fill switches, the loading mode, and the primary and secondary providers. Since every
 * property is read-only, a changed state is a new instance, such as one made by the generated
 * copy().
 */
package unnamed

/**
 * Numeric settings are stored as text, such as backFillDelay "1000", so they accept any string,
 * including one that isn't a number. adaptiveAdHeightInputValid is a separate flag and isn't
 * computed from adaptiveAdHeightPercentage here. Key defaults are the literal word "null", not a
 * null reference.
 */
data class CdoAdsSdkDebugState(
    val preloadAmount: String = "1",
    val failThreshold: String = "2",
    val backFillDelay: String = "1000",
    val initialBackFillDelay: String = "3000",
    val adaptiveAdHeightPercentage: String = "60",
    val adMobReloadDelay: String = "60",
    val adaptiveAdHeightInputValid: Boolean = true,
    val logText: String = "",
    val applovinNativeKey: String = "null",
    val applovinMrecKey: String = "null",
    val gamNativeKey: String = "null",
    val gamMrecKey: String = "null",
    val gamAdaptiveKey: String = "null",
    val adMobNativeKey: String = "null",
    val adMobAdaptiveKey: String = "null",
    val adMobMrecKey: String = "null",
    val preloadEnabled: Boolean = true,
    val shouldApplovinNativeFill: Boolean = true,
    val adMobReloadEnabled: Boolean = false,
    val shouldApplovinMrecFill: Boolean = true,
    val shouldGamNativeFill: Boolean = true,
    val shouldGamMrecFill: Boolean = true,
    val shouldGamAdaptiveFill: Boolean = true,
    val shouldAdMobNativeFill: Boolean = true,
    val shouldAdMobAdaptiveFill: Boolean = true,
    val shouldAdMobMrecFill: Boolean = true,
    val selectedAdLoadingType: AdLoadingType = AdLoadingType.PARALLEL,
    val primaryAdProviderType: AdProviderType = AdProviderType.APPLOVIN_NATIVE,
    val secondaryAdProviderType: AdProviderType = AdProviderType.GAM_NATIVE
)
