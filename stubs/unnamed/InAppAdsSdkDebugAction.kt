// Stand-in for the ads SDK's debug model: what the InApp ads debug screen asks AdDebugViewModel to do
// (set one setting, reset to defaults, open the AppLovin debug screens, share the log).
package unnamed

sealed interface InAppAdsSdkDebugAction {
    class NativeKeyAction(val value: String) : InAppAdsSdkDebugAction
    class SecondaryKeyAction(val value: String) : InAppAdsSdkDebugAction
    class BannerKeyAction(val value: String) : InAppAdsSdkDebugAction
    class AdKeysNameAction(val value: String) : InAppAdsSdkDebugAction
    class ApplovinIdAction(val value: String) : InAppAdsSdkDebugAction
    class ApplovinKeyAction(val value: String) : InAppAdsSdkDebugAction
    class GamUnitIdAction(val value: String) : InAppAdsSdkDebugAction
    class AdmobKeyAction(val value: String) : InAppAdsSdkDebugAction
    class AdmobIdAction(val value: String) : InAppAdsSdkDebugAction
    class InterstitialKeyAction(val value: String) : InAppAdsSdkDebugAction
    class AppOpenIdAction(val value: String) : InAppAdsSdkDebugAction
    class InterstitialIdAction(val value: String) : InAppAdsSdkDebugAction
    class InterstitialUnitAction(val value: String) : InAppAdsSdkDebugAction
    class AdKeysEnabledAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdKeysCustomFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class ApplovinFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class ApplovinSdkFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class GamFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdmobFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdmobActiveAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdmobBannerFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AppOpenFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class InterstitialFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class InterstitialBannerFlagAction(val flag: Boolean) : InAppAdsSdkDebugAction
    class AdKeyValueAction(val value: AdLoadingType) : InAppAdsSdkDebugAction
    class ProviderSelectAction(val type: AdProviderType) : InAppAdsSdkDebugAction
    class SecondaryProviderAction(val type: AdProviderType) : InAppAdsSdkDebugAction
    class KeyStateAction(val logs: String) : InAppAdsSdkDebugAction
    object DefaultAction : InAppAdsSdkDebugAction
    object ClearAction : InAppAdsSdkDebugAction
    object OpenCreativeDebugAction : InAppAdsSdkDebugAction
}
