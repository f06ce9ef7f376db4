/*
 * Backs a debug screen for ad settings. It copies stored values from an AdSettings repository into
 * a MutableStateFlow, merges that with the repository's debug log flow, and exposes the result as
 * uiState. Screen events enter through onAction, which for each setting first updates the local
 * state and then writes the same value back to the repository, so the screen and storage stay in
 * step without rereading. A reset goes the other way: the repository is reset and every listed
 * setting is read again. Debug and log-sharing events are handed to callbacks given at
 * construction.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * The three callbacks are held for the life of the view model and invoked only from onAction. The
 * repository is read synchronously during construction, both in the property initializers and in
 * init.
 */
class DebugMenuViewModel(
    private val repository: AdSettings,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit
) : ViewModel(), ViewModelProvider.Factory {

    /**
     * Holds only the settings the screen edits. uiState is derived from it and never written
     * directly, so every change must go through updateState to reach collectors.
     */
    private var _state: MutableStateFlow<CdoAdsSdkDebugState> = MutableStateFlow(CdoAdsSdkDebugState())
    /**
     * logText always comes from repository.observeAdSdkDebugLog(), so any logText placed in _state
     * is overwritten. With WhileSubscribed the combine runs only while uiState has collectors, and
     * until its first emission they see a default CdoAdsSdkDebugState.
     */
    val uiState: StateFlow<CdoAdsSdkDebugState> = combine(
        _state,
        repository.observeAdSdkDebugLog()
    ) { uiState, logs ->
        uiState.copy(logText = logs)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), CdoAdsSdkDebugState())

    /**
     * Read once when the view model is created. ResetOverrides and refreshState do not read it
     * again.
     */
    val listOfAdProviderTypes = repository.allAdTypes

    /**
     * Read once when the view model is created. ResetOverrides and refreshState do not read it
     * again.
     */
    val listOfAdLoadingTypes = repository.loadModes

    /**
     * Reads the current value, applies the reducer and writes the result back. StateFlow skips an
     * emission when the new state equals the old one, so a reducer that changes nothing does not
     * notify collectors.
     */
    private fun updateState(reducer: (CdoAdsSdkDebugState) -> CdoAdsSdkDebugState) {
        _state.value = reducer(_state.value)
    }

    /**
     * Runs after _state, uiState, listOfAdProviderTypes and listOfAdLoadingTypes are initialized,
     * since they are declared above this block.
     */
    init {
        // Fills _state from the repository so the first uiState emission after collection starts
        // carries the stored settings rather than the constructor defaults.
        refreshState()
    }

    /**
     * Copies every listed repository setting into the current state in one write. Fields not
     * listed here, such as adaptiveAdHeightInputValid and logText, carry over unchanged from the
     * existing state.
     */
    private fun refreshState() {
        updateState { state ->
            state.copy(
                preloadAmount = repository.preloadAmount,
                failThreshold = repository.failThreshold,
                backFillDelay = repository.backFillDelay,
                initialBackFillDelay = repository.initialBackFillDelay,
                adaptiveAdHeightPercentage = repository.adaptiveAdHeightPercentage,
                adMobReloadDelay = repository.adMobReloadDelay,
                applovinNativeKey = repository.applovinNativeKey,
                applovinMrecKey = repository.applovinMrecKey,
                gamNativeKey = repository.gamNativeKey,
                gamMrecKey = repository.gamMrecKey,
                gamAdaptiveKey = repository.gamAdaptiveKey,
                adMobNativeKey = repository.adMobNativeKey,
                adMobAdaptiveKey = repository.adMobAdaptiveKey,
                adMobMrecKey = repository.adMobMrecKey,
                preloadEnabled = repository.preloadEnabled,
                shouldApplovinNativeFill = repository.shouldApplovinNativeFill,
                adMobReloadEnabled = repository.adMobReloadEnabled,
                shouldApplovinMrecFill = repository.shouldApplovinMrecFill,
                shouldGamNativeFill = repository.shouldGamNativeFill,
                shouldGamMrecFill = repository.shouldGamMrecFill,
                shouldGamAdaptiveFill = repository.shouldGamAdaptiveFill,
                shouldAdMobNativeFill = repository.shouldAdMobNativeFill,
                shouldAdMobAdaptiveFill = repository.shouldAdMobAdaptiveFill,
                shouldAdMobMrecFill = repository.shouldAdMobMrecFill(),
                selectedAdLoadingType = repository.loadMode,
                primaryAdProviderType = repository.getAdType(AdVariant.PRIMARY),
                secondaryAdProviderType = repository.getAdType(AdVariant.SECONDARY)
            )
        }
    }

    /**
     * Setting events follow one order: update the UI state, then write the same value to the
     * repository. OpenApplovinDebug, ShareLogs and OpenApplovinCreativeDebug only call the
     * callbacks and leave the state as it is.
     */
    fun onAction(action: UiEvent) {
        when (action) {
            is UiEvent.ApplovinNativeFillChanged -> {
                // Because state is written before the repository, the screen already shows the new
                // value even if the repository setter throws.
                updateState { it.copy(shouldApplovinNativeFill = action.enabled) }
                repository.setShouldApplovinNativeFill(action.enabled)
            }

            is UiEvent.ApplovinMrecFillChanged -> {
                updateState { it.copy(shouldApplovinMrecFill = action.enabled) }
                repository.setShouldApplovinMrecFill(action.enabled)
            }

            is UiEvent.GamNativeFillChanged -> {
                updateState { it.copy(shouldGamNativeFill = action.enabled) }
                repository.setShouldGamNativeFill(action.enabled)
            }

            is UiEvent.GamMrecFillChanged -> {
                updateState { it.copy(shouldGamMrecFill = action.enabled) }
                repository.setShouldGamMrecFill(action.enabled)
            }

            is UiEvent.GamAdaptiveFillChanged -> {
                updateState { it.copy(shouldGamAdaptiveFill = action.enabled) }
                repository.setShouldGamAdaptiveFill(action.enabled)
            }

            is UiEvent.AdMobNativeFillChanged -> {
                updateState { it.copy(shouldAdMobNativeFill = action.enabled) }
                repository.setShouldAdMobNativeFill(action.enabled)
            }

            is UiEvent.AdMobAdaptiveFillChanged -> {
                updateState { it.copy(shouldAdMobAdaptiveFill = action.enabled) }
                repository.setShouldAdMobAdaptiveFill(action.enabled)
            }

            is UiEvent.AdMobMrecFillChanged -> {
                updateState { it.copy(shouldAdMobMrecFill = action.enabled) }
                repository.setShouldAdMobMrecFill(action.enabled)
            }

            is UiEvent.ApplovinNativeKeyChanged -> {
                // Key text is passed on as typed, with no trimming or validation, unlike the
                // adaptive height percentage below.
                updateState { it.copy(applovinNativeKey = action.keyValue) }
                repository.setApplovinNativeKey(action.keyValue)
            }

            is UiEvent.ApplovinMrecKeyChanged -> {
                updateState { it.copy(applovinMrecKey = action.keyValue) }
                repository.setApplovinMrecKey(action.keyValue)
            }

            is UiEvent.GamNativeKeyChanged -> {
                updateState { it.copy(gamNativeKey = action.keyValue) }
                repository.setGamNativeKey(action.keyValue)
            }

            is UiEvent.GamMrecKeyChanged -> {
                updateState { it.copy(gamMrecKey = action.keyValue) }
                repository.setGamMrecKey(action.keyValue)
            }

            is UiEvent.GamAdaptiveKeyChanged -> {
                updateState { it.copy(gamAdaptiveKey = action.keyValue) }
                repository.setGamAdaptiveKey(action.keyValue)
            }

            is UiEvent.AdMobNativeKeyChanged -> {
                updateState { it.copy(adMobNativeKey = action.keyValue) }
                repository.setAdMobNativeKey(action.keyValue)
            }

            is UiEvent.AdMobAdaptiveKeyChanged -> {
                updateState { it.copy(adMobAdaptiveKey = action.keyValue) }
                repository.setAdMobAdaptiveKey(action.keyValue)
            }

            is UiEvent.AdMobMrecKeyChanged -> {
                updateState { it.copy(adMobMrecKey = action.keyValue) }
                repository.setAdMobMrecKey(action.keyValue)
            }

            // Reset must run first. refreshState reads the repository, so swapping the two calls
            // would reload the old overrides and leave them on screen.
            UiEvent.ResetOverrides -> {
                repository.reset()
                refreshState()
            }

            // ShareLogs sends the text carried by the event, not the logText held in uiState, so
            // the caller chooses what is shared.
            UiEvent.OpenApplovinDebug -> onOpenApplovinDebug.invoke()
            is UiEvent.ShareLogs -> onShareLogs.invoke(action.logs)
            is UiEvent.PrimaryProviderTypeChanged -> {
                // Primary and secondary types are set independently, and nothing here stops both
                // from holding the same type.
                updateState { it.copy(primaryAdProviderType = action.typeValue) }
                repository.setPrimaryAdType(action.typeValue)
            }

            is UiEvent.SecondaryProviderTypeChanged -> {
                updateState { it.copy(secondaryAdProviderType = action.typeValue) }
                repository.setSecondaryAdType(action.typeValue)
            }

            is UiEvent.OpenApplovinCreativeDebug -> onOpenApplovinCreativeDebug.invoke()

            is UiEvent.LoadingTypeChanged -> {
                // The chosen mode is not checked against listOfAdLoadingTypes here.
                updateState { it.copy(selectedAdLoadingType = action.type) }
                repository.setLoadMode(action.type)
            }

            is UiEvent.BackFillDelayChanged -> {
                // This value, like the fail threshold, initial delay, preload amount and reload
                // delay handled below, goes to the repository as received, without the check the
                // height percentage gets.
                updateState { it.copy(backFillDelay = action.value) }
                repository.setBackFillDelay(action.value)
            }

            is UiEvent.FailThresholdChanged -> {
                updateState { it.copy(failThreshold = action.value) }
                repository.setFailThreshold(action.value)
            }

            is UiEvent.InitialBackFillDelayChanged -> {
                updateState { it.copy(initialBackFillDelay = action.value) }
                repository.setInitialBackFillDelay(action.value)
            }

            is UiEvent.PreloadEnabledChanged -> {
                updateState { it.copy(preloadEnabled = action.enabled) }
                repository.setPreloadEnabled(action.enabled)
            }

            is UiEvent.PreloadAmountChanged -> {
                updateState { it.copy(preloadAmount = action.value) }
                repository.setPreloadAmount(action.value)
            }

            is UiEvent.AdaptiveAdHeightPercentageChanged -> {
                // The typed text is shown first, even when it will be rejected. If isValidPercent
                // returns false for it, the field keeps that text, adaptiveAdHeightInputValid
                // becomes false and the repository receives "60". If it returns true, the flag
                // becomes true and the same text is stored.
                updateState { it.copy(adaptiveAdHeightPercentage = action.value) }
                // An invalid percentage is stored as the default of 60
                val normalized = if (InvestigationPrefs.isValidPercent(action.value)) {
                    // This is a second, separate write, so a collector can briefly see the new
                    // text paired with the previous valid flag.
                    updateState { it.copy(adaptiveAdHeightInputValid = true) }
                    action.value
                } else {
                    updateState { it.copy(adaptiveAdHeightInputValid = false) }
                    "60"
                }
                // The repository gets normalized, not the raw text, so this path never stores a
                // value that isValidPercent rejected.
                repository.setAdaptiveAdHeightPercentage(normalized)
            }

            is UiEvent.RestoreAdaptiveAdHeight -> {
                // RestoreAdaptiveAdHeight discards the typed height text and shows the stored
                // value, which is "60" after an invalid entry. It also clears the invalid flag.
                updateState { it.copy(adaptiveAdHeightPercentage = repository.adaptiveAdHeightPercentage) }
                // Runs after the text is restored, so for a moment the stored text can appear with
                // the flag still false.
                updateState { it.copy(adaptiveAdHeightInputValid = true) }
            }

            is UiEvent.AdMobReloadEnabledChanged -> {
                // Only the enabled flag changes. adMobReloadDelay keeps its value whether reload
                // is switched on or off.
                updateState { it.copy(adMobReloadEnabled = action.enabled) }
                repository.setAdMobReloadEnabled(action.enabled)
            }

            is UiEvent.AdMobReloadDelayChanged -> {
                updateState { it.copy(adMobReloadDelay = action.value) }
                repository.setAdMobReloadDelay(action.value)
            }
        }
    }
}
