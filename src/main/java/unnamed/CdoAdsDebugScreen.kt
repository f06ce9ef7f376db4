/*
 * Renders an ads debug screen in Compose. CdoAdsDebugScreen collects the view model's state and
 * passes it to the stateless CdoAdsDebug, which lays out ad-key rows, provider pickers, action
 * buttons, a log panel and an optional config dialog. Every interaction goes back up as a UiEvent
 * through one onAction callback, and each top-level dispatch helper wraps its argument in the
 * matching UiEvent and invokes that callback. The only local state is the showConfig flag, so
 * every value shown changes only when new CdoAdsSdkDebugState arrives.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Reading value inside a composable registers a snapshot read, so the caller recomposes whenever
 * the collected state emits a new CdoAdsSdkDebugState.
 */
fun getUiState(stateHolder: State<CdoAdsSdkDebugState>): CdoAdsSdkDebugState {
    return stateHolder.value
}

/**
 * The chosen entry is forwarded unchanged; this helper does not check whether it belongs to the
 * list shown in the dialog.
 */
fun dispatchLoadingType(onAction: (UiEvent) -> Unit, entry: AdLoadingType) {
    onAction(UiEvent.LoadingTypeChanged(entry))
}

fun dispatchAdMobAdaptiveKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.AdMobAdaptiveKeyChanged(value))
}

/**
 * Maps a picked position back to the provider at the same index. The label list given to
 * AdProviderCard is built from values in the same order, so with values [A, B, C] a pick of index
 * 1 sends B. An index outside the list throws IndexOutOfBoundsException.
 */
fun dispatchPrimaryProvider(onAction: (UiEvent) -> Unit, values: List<AdProviderType>, index: Int) {
    onAction(UiEvent.PrimaryProviderTypeChanged(values[index]))
}

/**
 * Sends the raw text; validity is reported back through adaptiveAdHeightInputValid in state rather
 * than checked here.
 */
fun dispatchAdaptiveAdHeightPercentage(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.AdaptiveAdHeightPercentageChanged(value))
}

fun dispatchAdMobMrecKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.AdMobMrecKeyChanged(value))
}

/**
 * checked is the switch's new value, passed on as is.
 */
fun dispatchApplovinNativeToggle(onAction: (UiEvent) -> Unit, checked: Boolean) {
    onAction(UiEvent.ApplovinNativeFillChanged(checked))
}

fun dispatchGamNativeKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.GamNativeKeyChanged(value))
}

fun dispatchOpenApplovinDebug(onAction: (UiEvent) -> Unit) {
    onAction(UiEvent.OpenApplovinDebug)
}

fun dispatchPreloadEnabled(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.PreloadEnabledChanged(enabled))
}

fun dispatchGamAdaptiveKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.GamAdaptiveKeyChanged(value))
}

@Composable
fun AdsDebugSections(state: CdoAdsSdkDebugState, onAction: (UiEvent) -> Unit) {
    // Rows appear in call order. Each row gets its label, the current key and fill flag from
    // state, and two callbacks: one for key edits and one for the fill switch.
    Column {
        Text(
            "Ad Keys",
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(10.dp)
        )
        // Each row's key and fill flag come from state, so edits show only after the handler emits
        // a new state.
        AdUnitIdRow(
            "Applovin Native",
            state.applovinNativeKey,
            state.shouldApplovinNativeFill,
            { value -> dispatchApplovinNativeKey(onAction, value) },
            { enabled -> dispatchApplovinNativeToggle(onAction, enabled) }
        )
        AdUnitIdRow(
            "Applovin Mrec",
            state.applovinMrecKey,
            state.shouldApplovinMrecFill,
            { value -> dispatchApplovinMrecKey(onAction, value) },
            { enabled -> dispatchApplovinMrecToggle(onAction, enabled) }
        )
        AdUnitIdRow(
            "GAM Native",
            state.gamNativeKey,
            state.shouldGamNativeFill,
            { value -> dispatchGamNativeKey(onAction, value) },
            { enabled -> dispatchGamNativeToggle(onAction, enabled) }
        )
        AdUnitIdRow(
            "GAM Mrec",
            state.gamMrecKey,
            state.shouldGamMrecFill,
            { value -> dispatchGamMrecKey(onAction, value) },
            { enabled -> dispatchGamMrecToggle(onAction, enabled) }
        )
        AdUnitIdRow(
            "GAM Adaptive",
            state.gamAdaptiveKey,
            state.shouldGamAdaptiveFill,
            { value -> dispatchGamAdaptiveKey(onAction, value) },
            { enabled -> dispatchGamAdaptiveToggle(onAction, enabled) }
        )
        AdUnitIdRow(
            "AdMob Native",
            state.adMobNativeKey,
            state.shouldAdMobNativeFill,
            { value -> dispatchAdMobNativeKey(onAction, value) },
            { enabled -> dispatchAdMobNativeToggle(onAction, enabled) }
        )
        AdUnitIdRow(
            "AdMob Adaptive",
            state.adMobAdaptiveKey,
            state.shouldAdMobAdaptiveFill,
            { value -> dispatchAdMobAdaptiveKey(onAction, value) },
            { enabled -> dispatchAdMobAdaptiveToggle(onAction, enabled) }
        )
        AdUnitIdRow(
            "AdMob Mrec",
            state.adMobMrecKey,
            state.shouldAdMobMrecFill,
            { value -> dispatchAdMobMrecKey(onAction, value) },
            { enabled -> dispatchAdMobMrecToggle(onAction, enabled) }
        )
    }
}

@Composable
fun CdoAdsDebugScreen(viewModel: DebugMenuViewModel) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED by
    // default, so no state updates are collected while the screen is in the background.
    val state = getUiState(viewModel.uiState.collectAsStateWithLifecycle())
    // The method reference viewModel::onAction is the single sink that every dispatch helper below
    // ends up calling.
    CdoAdsDebug(
        state = state,
        listOfAdProviderTypes = viewModel.listOfAdProviderTypes,
        listOfAdLoadingTypes = viewModel.listOfAdLoadingTypes,
        onAction = viewModel::onAction
    )
}

fun dispatchApplovinMrecToggle(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.ApplovinMrecFillChanged(enabled))
}

@Composable
fun AdsDebugDetailsCard(state: CdoAdsSdkDebugState) {
    // Wrapping the log in SelectionContainer lets the user select and copy log text by hand.
    SelectionContainer {
        AdsDebugDetailsText(state = state)
    }
}

/**
 * The delay is passed as typed text and is not parsed here, so non-numeric input reaches the event
 * unchanged.
 */
fun dispatchBackFillDelay(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.BackFillDelayChanged(value))
}

/**
 * Sends the logText of the state passed in. The caller's lambda captures the state from the latest
 * composition, so the shared text is what was on screen.
 */
fun dispatchShareLogs(onAction: (UiEvent) -> Unit, uiState: CdoAdsSdkDebugState) {
    onAction(UiEvent.ShareLogs(uiState.logText))
}

fun dispatchInitialBackFillDelay(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.InitialBackFillDelayChanged(value))
}

@Composable
fun AdsDebugDetailsText(state: CdoAdsSdkDebugState) {
    // This scrolls the log on its own inside the fixed-height card. The card's height gives it a
    // bounded maximum, which Compose requires for a vertical scroll nested in the outer vertical
    // scroll.
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        Text(text = state.logText)
    }
}

fun dispatchAdMobReloadEnabled(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.AdMobReloadEnabledChanged(enabled))
}

fun dispatchApplovinNativeKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.ApplovinNativeKeyChanged(value))
}

/**
 * enabled is the switch's new value; the key itself is sent separately by dispatchGamAdaptiveKey.
 */
fun dispatchGamAdaptiveToggle(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.GamAdaptiveFillChanged(enabled))
}

fun dispatchAdMobMrecToggle(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.AdMobMrecFillChanged(enabled))
}

/**
 * Same index-to-type mapping as dispatchPrimaryProvider, but against the secondary event; both
 * pickers share one provider list.
 */
fun dispatchSecondaryProvider(onAction: (UiEvent) -> Unit, values: List<AdProviderType>, index: Int) {
    onAction(UiEvent.SecondaryProviderTypeChanged(values[index]))
}

fun dispatchAdMobNativeToggle(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.AdMobNativeFillChanged(enabled))
}

fun dispatchGamMrecKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.GamMrecKeyChanged(value))
}

@Composable
fun CdoAdsDebug(
    state: CdoAdsSdkDebugState,
    listOfAdProviderTypes: List<AdProviderType>,
    listOfAdLoadingTypes: List<AdLoadingType>,
    onAction: (UiEvent) -> Unit
) {
    // remember, unlike rememberSaveable, does not survive activity recreation, so the dialog
    // closes after a configuration change.
    var showConfig by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
    ) {
        // Vertical paddings are chosen to add up between neighbours. This card's 5dp bottom plus
        // the first button's 5dp top gives a 10dp gap, the same as the 10dp outer edges.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 10.dp,
                    top = 10.dp,
                    end = 10.dp,
                    bottom = 5.dp
                )
        ) {
            AdsDebugSections(
                state = state,
                onAction = onAction
            )
        }
        // Labels are mapped in list order on each recomposition. The picker reports a position,
        // which dispatchPrimaryProvider turns back into a type.
        AdProviderCard(
            label = "Primary provider",
            selectedAdProviderName = state.primaryAdProviderType.label,
            listOfAdProviderTypes = listOfAdProviderTypes.map { type -> type.label }
        ) { index -> dispatchPrimaryProvider(onAction, listOfAdProviderTypes, index) }
        AdProviderCard(
            label = "Secondary provider",
            selectedAdProviderName = state.secondaryAdProviderType.label,
            listOfAdProviderTypes = listOfAdProviderTypes.map { type -> type.label }
        ) { index -> dispatchSecondaryProvider(onAction, listOfAdProviderTypes, index) }
        // Only flips the local flag; the dialog below is composed on the next recomposition.
        Button(
            onClick = { showConfig = true },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Open")
        }
        // Field edits are only sent as individual actions; this button sends the separate
        // ResetOverrides action.
        Button(
            onClick = { dispatchResetOverrides(onAction) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Apply")
        }
        // Sends OpenApplovinDebug; what opens is decided by the event handler, not here.
        Button(
            onClick = { dispatchOpenApplovinDebug(onAction) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Reload")
        }
        Button(
            onClick = { dispatchOpenApplovinCreativeDebug(onAction) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Clear")
        }
        // Passes the whole state, and dispatchShareLogs takes only its logText.
        Button(
            onClick = { dispatchShareLogs(onAction, state) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Copy")
        }
        // The fixed 500dp height bounds the inner scroll of AdsDebugDetailsText. Without a bound,
        // a nested vertical scroll would be measured with an infinite height.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(500.dp)
                .padding(
                    start = 10.dp,
                    top = 5.dp,
                    end = 10.dp,
                    bottom = 10.dp
                ),
            colors = CardDefaults.cardColors(containerColor = Color.LightGray)
        ) {
            AdsDebugDetailsCard(
                state = state
            )
        }
        // The dialog exists only while showConfig is true, so removing it drops any state the
        // dialog holds internally.
        if (showConfig) {
            // All fields are read from state and every change goes straight out as its own event,
            // so the dialog shows only what the handler has stored.
            AdsSdkConfigDialog(
                preloadAmount = state.preloadAmount,
                failThreshold = state.failThreshold,
                backFillDelay = state.backFillDelay,
                initialBackFillDelay = state.initialBackFillDelay,
                adaptiveHeight = state.adaptiveAdHeightPercentage,
                isAdaptiveHeightValid = state.adaptiveAdHeightInputValid,
                isPreloadEnabled = state.preloadEnabled,
                isAdMobReloadEnabled = state.adMobReloadEnabled,
                adMobReloadDelay = state.adMobReloadDelay,
                adLoadingTypeList = listOfAdLoadingTypes,
                selectedAdLoadingType = state.selectedAdLoadingType,
                onPreloadAmountChanged = { value -> dispatchPreloadAmount(onAction, value) },
                onFailThresholdChanged = { value -> dispatchFailThreshold(onAction, value) },
                onBackFillDelayChanged = { value -> dispatchBackFillDelay(onAction, value) },
                onInitialBackFillDelayChanged = { value -> dispatchInitialBackFillDelay(onAction, value) },
                onAdaptiveHeightChanged = { value ->
                    dispatchAdaptiveAdHeightPercentage(onAction, value)
                },
                onIsPreloadEnabledToggle = { enabled -> dispatchPreloadEnabled(onAction, enabled) },
                onAdMobReloadToggle = { enabled -> dispatchAdMobReloadEnabled(onAction, enabled) },
                onAdMobReloadDelayChanged = { value -> dispatchAdMobReloadDelay(onAction, value) },
                onAdLoadingTypeChanged = { value ->
                    dispatchLoadingType(onAction, value)
                },
                onDismissRequest = {
                    onAction(UiEvent.RestoreAdaptiveAdHeight())
                    showConfig = false
                }
            )
        }
    }
}

/**
 * value is the full current text of the field, not a delta.
 */
fun dispatchApplovinMrecKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.ApplovinMrecKeyChanged(value))
}

fun dispatchAdMobNativeKey(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.AdMobNativeKeyChanged(value))
}

fun dispatchGamNativeToggle(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.GamNativeFillChanged(enabled))
}


/**
 * Threshold text is forwarded unparsed, like the other numeric dialog fields.
 */
fun dispatchFailThreshold(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.FailThresholdChanged(value))
}

/**
 * ResetOverrides carries no data; it is the only event sent by the button labelled Apply.
 */
fun dispatchResetOverrides(onAction: (UiEvent) -> Unit) {
    onAction(UiEvent.ResetOverrides)
}

/**
 * The reload delay goes out as raw text, separately from the switch handled by
 * dispatchAdMobReloadEnabled.
 */
fun dispatchAdMobReloadDelay(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.AdMobReloadDelayChanged(value))
}

/**
 * A parameterless event like OpenApplovinDebug, but a distinct one, so the two buttons send
 * different events.
 */
fun dispatchOpenApplovinCreativeDebug(onAction: (UiEvent) -> Unit) {
    onAction(UiEvent.OpenApplovinCreativeDebug)
}

fun dispatchGamMrecToggle(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.GamMrecFillChanged(enabled))
}

/**
 * Each keystroke sends a new event with the whole field text.
 */
fun dispatchPreloadAmount(onAction: (UiEvent) -> Unit, value: String) {
    onAction(UiEvent.PreloadAmountChanged(value))
}

/**
 * enabled is the new switch value for the AdMob adaptive row.
 */
fun dispatchAdMobAdaptiveToggle(onAction: (UiEvent) -> Unit, enabled: Boolean) {
    onAction(UiEvent.AdMobAdaptiveFillChanged(enabled))
}
