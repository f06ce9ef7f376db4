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
 * Reading State.value from a composable registers the read for recomposition. Calling this outside
 * composition only returns a snapshot.
 */
fun getUiState(stateHolder: State<AdsSdkDebugState>): AdsSdkDebugState {
    return stateHolder.value
}

fun dispatchDebugEntry(onAction: (CdoAdsSdkDebugActions) -> Unit, entry: AdKeyValue) {
    onAction(CdoAdsSdkDebugActions.SelectType(entry))
}

fun dispatchAdMobAdaptiveKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.KeyEntry(value))
}

/**
 * The index must lie within the list. An index outside 0 until values.size throws
 * IndexOutOfBoundsException instead of sending an action.
 */
fun dispatchPrimaryProvider(onAction: (CdoAdsSdkDebugActions) -> Unit, values: List<AdProviderType>, index: Int) {
    onAction(CdoAdsSdkDebugActions.TypeSelected(values[index]))
}

fun dispatchAltKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.ShowMessage(value))
}

fun dispatchAdMobMrecKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.KeyChanged(value))
}

fun dispatchApplovinNativeToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, checked: Boolean) {
    onAction(CdoAdsSdkDebugActions.Active(checked))
}

fun dispatchGamNativeKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.KeyFocused(value))
}

fun dispatchReload(onAction: (CdoAdsSdkDebugActions) -> Unit) {
    onAction(CdoAdsSdkDebugActions.Refresh)
}

fun dispatchPreloadEnabled(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.LogsEnabled(enabled))
}

fun dispatchGamAdaptiveKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.KeyCleared(value))
}

/**
 * Each row pairs an ad key text field with a fill toggle. Key edits and toggle flips go out as
 * separate actions, one pair of action types per ad unit.
 */
@Composable
fun AdsDebugSections(state: AdsSdkDebugState, onAction: (CdoAdsSdkDebugActions) -> Unit) {
    Column {
        Text(
            "Ad Keys",
            fontWeight = FontWeight.b.a(),
            modifier = Modifier.padding(10.dp)
        )
        // Arguments are positional: label, current key, fill flag, key callback, toggle callback.
        AdKeyRow(
            "Applovin Native",
            state.applovinNativeKey,
            state.shouldApplovinNativeFill,
            { value -> dispatchApplovinNativeKey(onAction, value) },
            { enabled -> dispatchApplovinNativeToggle(onAction, enabled) }
        )
        AdKeyRow(
            "Applovin Mrec",
            state.applovinMrecKey,
            state.shouldApplovinMrecFill,
            { value -> dispatchApplovinMrecKey(onAction, value) },
            { enabled -> dispatchApplovinMrecToggle(onAction, enabled) }
        )
        AdKeyRow(
            "GAM Native",
            state.gamNativeKey,
            state.shouldGamNativeFill,
            { value -> dispatchGamNativeKey(onAction, value) },
            { enabled -> dispatchGamNativeToggle(onAction, enabled) }
        )
        AdKeyRow(
            "GAM Mrec",
            state.gamMrecKey,
            state.shouldGamMrecFill,
            { value -> dispatchGamMrecKey(onAction, value) },
            { enabled -> dispatchGamMrecToggle(onAction, enabled) }
        )
        AdKeyRow(
            "GAM Adaptive",
            state.gamAdaptiveKey,
            state.shouldGamAdaptiveFill,
            { value -> dispatchGamAdaptiveKey(onAction, value) },
            { enabled -> dispatchGamAdaptiveToggle(onAction, enabled) }
        )
        AdKeyRow(
            "AdMob Native",
            state.adMobNativeKey,
            state.shouldAdMobNativeFill,
            { value -> dispatchAdMobNativeKey(onAction, value) },
            { enabled -> dispatchAdMobNativeToggle(onAction, enabled) }
        )
        AdKeyRow(
            "AdMob Adaptive",
            state.adMobAdaptiveKey,
            state.shouldAdMobAdaptiveFill,
            { value -> dispatchAdMobAdaptiveKey(onAction, value) },
            { enabled -> dispatchAdMobAdaptiveToggle(onAction, enabled) }
        )
        AdKeyRow(
            "AdMob Mrec",
            state.adMobMrecKey,
            state.shouldAdMobMrecFill,
            { value -> dispatchAdMobMrecKey(onAction, value) },
            { enabled -> dispatchAdMobMrecToggle(onAction, enabled) }
        )
    }
}

@Composable
fun CdoAdsDebugScreen(viewModel: CdoAdsSdkDebugViewModel) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. Reading
    // the value here, during composition, is what makes the screen recompose when the state
    // changes.
    val state = getUiState(viewModel.uiState.collectAsStateWithLifecycle())
    // Provider types and loading types come straight from the view model and are not copied or
    // filtered here.
    CdoAdsDebug(
        state = state,
        listOfAdProviderTypes = viewModel.entries,
        listOfAdLoadingTypes = viewModel.shareItems,
        onAction = viewModel::onAction
    )
}

fun dispatchApplovinMrecToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.Selected(enabled))
}

@Composable
fun AdsDebugDetailsCard(state: AdsSdkDebugState) {
    // Wrapping the log text lets the user select and copy parts of it by hand, alongside the Copy
    // button.
    SelectionContainer {
        AdsDebugDetailsText(state = state)
    }
}

fun dispatchBannerKey(onAction: (CdoAdsSdkDebugActions) -> Unit, key: String) {
    onAction(CdoAdsSdkDebugActions.Query(key))
}

/**
 * The log text comes from the state captured at the last recomposition, so Copy sends whatever the
 * log pane was showing.
 */
fun dispatchCopyText(onAction: (CdoAdsSdkDebugActions) -> Unit, uiState: AdsSdkDebugState) {
    onAction(CdoAdsSdkDebugActions.ShareLogs(uiState.logText))
}

fun dispatchBannerAltKey(onAction: (CdoAdsSdkDebugActions) -> Unit, key: String) {
    onAction(CdoAdsSdkDebugActions.TitleText(key))
}

@Composable
fun AdsDebugDetailsText(state: AdsSdkDebugState) {
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        Text(text = state.logText)
    }
}

fun dispatchDebugToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.DebugEnabled(enabled))
}

fun dispatchApplovinNativeKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.KeyRemoved(value))
}

fun dispatchGamAdaptiveToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.Enabled(enabled))
}

fun dispatchAdMobMrecToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.Expanded(enabled))
}

/**
 * Same index rule as the primary provider: the index must come from the label list built from this
 * same list.
 */
fun dispatchSecondaryProvider(onAction: (CdoAdsSdkDebugActions) -> Unit, values: List<AdProviderType>, index: Int) {
    onAction(CdoAdsSdkDebugActions.TypeChanged(values[index]))
}

fun dispatchAdMobNativeToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.Checked(enabled))
}

fun dispatchGamMrecKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.KeyTyped(value))
}

@Composable
fun CdoAdsDebug(
    state: AdsSdkDebugState,
    listOfAdProviderTypes: List<AdProviderType>,
    listOfAdLoadingTypes: List<AdKeyValue>,
    onAction: (CdoAdsSdkDebugActions) -> Unit
) {
    // The dialog's visibility is plain remembered UI state, not part of the view model state.
    // Opening it sends no action, and it resets to closed whenever this composable leaves the
    // composition.
    var showConfig by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.b.g())
            .verticalScroll(rememberScrollState())
    ) {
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
        AdProviderCard(
            text = "Primary provider",
            selectedValue = state.primaryAdProviderType.label,
            listOfProviderTypes = listOfAdProviderTypes.map { type -> type.label }
        ) { index -> dispatchPrimaryProvider(onAction, listOfAdProviderTypes, index) }
        AdProviderCard(
            text = "Secondary provider",
            selectedValue = state.secondaryAdProviderType.label,
            listOfProviderTypes = listOfAdProviderTypes.map { type -> type.label }
        ) { index -> dispatchSecondaryProvider(onAction, listOfAdProviderTypes, index) }
        // Only flips the local flag. The dialog's values are read from the current state when it
        // opens.
        Button(
            onClick = { showConfig = true },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Open")
        }
        // Field edits are only sent as individual actions; this button sends the separate Save
        // action.
        Button(
            onClick = { dispatchApply(onAction) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Apply")
        }
        Button(
            onClick = { dispatchReload(onAction) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Reload")
        }
        Button(
            onClick = { dispatchClear(onAction) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Clear")
        }
        Button(
            onClick = { dispatchCopyText(onAction, state) },
            modifier = Modifier
                .padding(10.dp, 5.dp, 10.dp, 5.dp)
                .fillMaxWidth()
        ) {
            Text(text = "Copy")
        }
        // The outer column scrolls vertically, so it gives its children an unbounded height. The
        // fixed 500.dp height is what bounds the nested vertically scrolling log column; without
        // it, Compose throws when it measures that column with infinite height.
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
            colors = CardDefaults.cardColors(containerColor = Color.b.c())
        ) {
            AdsDebugDetailsCard(
                state = state
            )
        }
        if (showConfig) {
            // All dialog fields are passed and returned as raw strings. The dialog gets the
            // height-percentage validity flag from state and does not work it out itself.
            AdsSdkConfigDialog(
                preloadAmount = state.preloadAmount,
                failThreshold = state.failThreshold,
                backFillDelay = state.backFillDelay,
                initialBackFillDelay = state.initialBackFillDelay,
                adaptiveAdHeightPercentage = state.adaptiveAdHeightPercentage,
                adaptiveAdHeightInputValid = state.adaptiveAdHeightInputValid,
                preloadEnabled = state.preloadEnabled,
                adMobReloadEnabled = state.adMobReloadEnabled,
                adMobReloadDelay = state.adMobReloadDelay,
                listOfAdLoadingTypes = listOfAdLoadingTypes,
                selectedAdLoadingType = state.selectedAdLoadingType,
                onPreloadAmountChange = { value -> dispatchPreloadAmount(onAction, value) },
                onFailThresholdChange = { value -> dispatchFailThreshold(onAction, value) },
                onBackFillDelayChange = { value -> dispatchBannerKey(onAction, value) },
                onInitialBackFillDelayChange = { value -> dispatchBannerAltKey(onAction, value) },
                onAdaptiveAdHeightPercentageChange = { value ->
                    dispatchAltKey(onAction, value)
                },
                onPreloadEnabledChange = { enabled -> dispatchPreloadEnabled(onAction, enabled) },
                onAdMobReloadEnabledChange = { enabled -> dispatchDebugToggle(onAction, enabled) },
                onAdMobReloadDelayChange = { value -> dispatchDebugKey(onAction, value) },
                onSelectedAdLoadingTypeChange = { value ->
                    dispatchDebugEntry(onAction, value)
                },
                onDismissRequest = {
                    onAction(CdoAdsSdkDebugActions.DialogDismissed())
                    showConfig = false
                }
            )
        }
    }
}

fun dispatchApplovinMrecKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.ApplovinMrecKeyChanged(value))
}

fun dispatchAdMobNativeKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.AdMobNativeKeyChanged(value))
}

fun dispatchGamNativeToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.Hidden(enabled))
}


fun dispatchFailThreshold(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.Search2(value))
}

fun dispatchApply(onAction: (CdoAdsSdkDebugActions) -> Unit) {
    onAction(CdoAdsSdkDebugActions.Save)
}

fun dispatchDebugKey(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.DebugKey(value))
}

fun dispatchClear(onAction: (CdoAdsSdkDebugActions) -> Unit) {
    onAction(CdoAdsSdkDebugActions.Dismiss)
}

fun dispatchGamMrecToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.Pinned(enabled))
}

fun dispatchPreloadAmount(onAction: (CdoAdsSdkDebugActions) -> Unit, value: String) {
    onAction(CdoAdsSdkDebugActions.Note(value))
}

fun dispatchAdMobAdaptiveToggle(onAction: (CdoAdsSdkDebugActions) -> Unit, enabled: Boolean) {
    onAction(CdoAdsSdkDebugActions.Visible(enabled))
}
