// Stand-in for the ads SDK's debug model: what the InApp ads debug screen asks AdDebugViewModel to do
// (set one setting, reset to defaults, open the AppLovin debug screens, share the log).
package unnamed

sealed interface InAppAdsSdkDebugAction {
    class PreloadAmountAction(val value: String) : InAppAdsSdkDebugAction
    class FailThresholdAction(val value: String) : InAppAdsSdkDebugAction
    class InitialBackFillDelayAction(val value: String) : InAppAdsSdkDebugAction
    class BackFillDelayAction(val value: String) : InAppAdsSdkDebugAction
    class AdMobSplashKeyAction(val value: String) : InAppAdsSdkDebugAction
    class ApplovinNativeKeyAction(val value: String) : InAppAdsSdkDebugAction
    class GamNativeKeyAction(val value: String) : InAppAdsSdkDebugAction
    class AdMobNativeKeyAction(val value: String) : InAppAdsSdkDebugAction
    class AdMobAdaptiveKeyAction(val value: String) : InAppAdsSdkDebugAction
    class InterstitialApplovinKeyAction(val value: String) : InAppAdsSdkDebugAction
    class AppOpenKeyAction(val value: String) : InAppAdsSdkDebugAction
    class InterstitialGamKeyAction(val value: String) : InAppAdsSdkDebugAction
    class GamAdaptiveKeyAction(val value: String) : InAppAdsSdkDebugAction
    class PreloadEnabledAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class InterstitialReloadAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class ApplovinNativeFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class GamAdaptiveFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class GamNativeFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdMobNativeFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdMobAdaptiveFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdMobSplashFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AppOpenFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class InterstitialApplovinFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class InterstitialGamFillAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class LoadingModeAction(val value: AdLoadingType) : InAppAdsSdkDebugAction
    class PrimaryAdTypeAction(val type: AdProviderType) : InAppAdsSdkDebugAction
    class SecondaryAdTypeAction(val type: AdProviderType) : InAppAdsSdkDebugAction
    class ShareLogsAction(val logs: String) : InAppAdsSdkDebugAction
    object ResetAction : InAppAdsSdkDebugAction
    object OpenApplovinDebugAction : InAppAdsSdkDebugAction
    object OpenApplovinCreativeDebugAction : InAppAdsSdkDebugAction
}
