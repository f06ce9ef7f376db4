/*
 * Defines the closed set of events a settings UI can emit: toggles carry a Boolean, keys and
 * numeric fields carry raw String text, provider and loading choices carry enum values, and the
 * rest carry either nothing or the log text to share. Because the interface is sealed, a when over
 * UiEvent can be exhaustive, so adding a case makes every such when handle it.
 */
package unnamed

sealed interface UiEvent {
    /**
     * None of these are data classes, so two events with equal payloads are still unequal under ==
     * and print without their values.
     */
    class AdMobReloadEnabledChanged(val enabled: Boolean) : UiEvent
    class PreloadEnabledChanged(val enabled: Boolean) : UiEvent
    class AdMobAdaptiveFillChanged(val enabled: Boolean) : UiEvent
    class AdMobMrecFillChanged(val enabled: Boolean) : UiEvent
    class AdMobNativeFillChanged(val enabled: Boolean) : UiEvent
    class ApplovinMrecFillChanged(val enabled: Boolean) : UiEvent
    class ApplovinNativeFillChanged(val enabled: Boolean) : UiEvent
    class GamAdaptiveFillChanged(val enabled: Boolean) : UiEvent
    class GamMrecFillChanged(val enabled: Boolean) : UiEvent
    class GamNativeFillChanged(val enabled: Boolean) : UiEvent
    class AdMobNativeKeyChanged(val keyValue: String) : UiEvent
    /**
     * Delays, thresholds, percentages and amounts arrive as unparsed String input; nothing here
     * converts or validates them.
     */
    class AdMobReloadDelayChanged(val value: String) : UiEvent
    class AdaptiveAdHeightPercentageChanged(val value: String) : UiEvent
    class AdMobAdaptiveKeyChanged(val keyValue: String) : UiEvent
    class GamNativeKeyChanged(val keyValue: String) : UiEvent
    class AdMobMrecKeyChanged(val keyValue: String) : UiEvent
    class GamAdaptiveKeyChanged(val keyValue: String) : UiEvent
    class ApplovinMrecKeyChanged(val keyValue: String) : UiEvent
    class ApplovinNativeKeyChanged(val keyValue: String) : UiEvent
    class SecondaryProviderTypeChanged(val typeValue: AdProviderType) : UiEvent
    class PrimaryProviderTypeChanged(val typeValue: AdProviderType) : UiEvent
    class BackFillDelayChanged(val value: String) : UiEvent
    class LoadingTypeChanged(val type: AdLoadingType) : UiEvent
    class GamMrecKeyChanged(val keyValue: String) : UiEvent
    class FailThresholdChanged(val value: String) : UiEvent
    class PreloadAmountChanged(val value: String) : UiEvent
    class ShareLogs(val logs: String) : UiEvent
    /**
     * Unlike ResetOverrides, OpenApplovinCreativeDebug and OpenApplovinDebug, each
     * RestoreAdaptiveAdHeight() call makes a new, distinct instance.
     */
    class RestoreAdaptiveAdHeight() : UiEvent
    class InitialBackFillDelayChanged(val value: String) : UiEvent
    /**
     * Each object has exactly one instance, so a when branch can match it by identity without a
     * type check.
     */
    object ResetOverrides : UiEvent
    object OpenApplovinCreativeDebug : UiEvent
    object OpenApplovinDebug : UiEvent
}
