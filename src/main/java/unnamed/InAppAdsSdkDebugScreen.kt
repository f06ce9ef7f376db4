/*
 * Renders a debug screen for an in-app ads SDK. InAppAdsDebugScreen collects the view model's
 * AdState and passes it, together with three option lists and the onAction dispatcher, to the
 * stateless InAppAdsDebug. Edits, toggles and the action buttons become InAppAdsSdkDebugAction
 * values sent to onAction. The screen never writes AdState itself, so a change only appears after
 * the view model emits a new state. InAppAdsDebug keeps only which dialog is open and which
 * provider was picked, and from that opens either one of five per-provider key dialogs or the
 * config dialog. Each key dialog is a scrollable card of AdUnitIdRow entries, each tied to one key
 * string and one fill flag.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Connects the view model to the stateless InAppAdsDebug, so the UI below can be previewed or
 * tested with a plain AdState and a lambda instead of a view model.
 */
@Composable
fun InAppAdsDebugScreen(viewModel: AdDebugViewModel) {
    // Collection runs only while the lifecycle is at least STARTED, and each new AdState emitted
    // by uiState recomposes the screen with the latest values.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The three lists are read straight from the view model on every recomposition. Their order
    // decides both the button order and how the index-based callbacks below map back to types.
    InAppAdsDebug(
        state,
        viewModel.listOfAdProviderTypes,
        viewModel.listOfAdLoadingTypes,
        viewModel.listOfInAppAdsSdkProvidersTypes,
        viewModel::onAction,
    )
}

/**
 * Lays out provider buttons, two provider pickers, action buttons and a selectable log view, then
 * decides from local flags which dialog to show on top. All data comes from state and the lists;
 * all changes go out through onAction.
 */
@Composable
fun InAppAdsDebug(
    state: AdState,
    listOfAdProviderTypes: List<AdProviderType>,
    listOfAdLoadingTypes: List<AdLoadingType>,
    listOfInAppAdsSdkProvidersTypes: List<InAppAdsSdkProviderType>,
    onAction: (InAppAdsSdkDebugAction) -> Unit,
) {
    // These three flags are plain remember state, not part of AdState. They survive recomposition
    // but reset on configuration change, because rememberSaveable is not used.
    var showAdKeysDialog by remember { mutableStateOf(false) }
    // Index into listOfInAppAdsSdkProvidersTypes for the provider whose button was tapped last. It
    // only means something while showProviderDialog is true.
    var selectedIndex by remember { mutableIntStateOf(0) }
    var showProviderDialog by remember { mutableStateOf(false) }

    // The background is placed before verticalScroll, so the white fill covers the whole viewport
    // rather than only the scrolled content.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.White)
                .verticalScroll(rememberScrollState()),
    ) {
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 5.dp),
        ) {
            Column {
                Text(text = "Ad Keys", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold)
                // One button per provider type, in list order. A tap records the index and opens
                // the provider dialog in the same click, so the dialog block below sees both
                // values on the next recomposition.
                listOfInAppAdsSdkProvidersTypes.forEachIndexed { index, type ->
                    Button(
                        onClick = {
                            showProviderDialog = true
                            selectedIndex = index
                        },
                        modifier =
                            Modifier
                                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                                .fillMaxWidth(),
                    ) {
                        Text(text = type.label)
                    }
                }
            }
        }
        // The picker gets labels built from listOfAdProviderTypes and calls back with an index
        // into them. Because labels and types come from the same list in the same order, index i
        // maps back to listOfAdProviderTypes[i]; with types [A, B], choosing the second label
        // sends PrimaryAdTypeAction(B).
        AdProviderCard(
            "Primary provider",
            state.primaryAdType.label,
            listOfAdProviderTypes.map { it.label },
            { onAction(InAppAdsSdkDebugAction.PrimaryAdTypeAction(listOfAdProviderTypes[it])) },
        )
        // Same index-to-type mapping as the primary picker, but the result is sent as
        // SecondaryAdTypeAction, so the two choices are stored separately in AdState.
        AdProviderCard(
            "Secondary provider",
            state.secondaryAdType.label,
            listOfAdProviderTypes.map { it.label },
            { onAction(InAppAdsSdkDebugAction.SecondaryAdTypeAction(listOfAdProviderTypes[it])) },
        )
        // Only opens the config dialog locally; no action is sent until a value in that dialog
        // changes.
        Button(
            onClick = { showAdKeysDialog = true },
            modifier =
                Modifier
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                    .fillMaxWidth(),
        ) {
            Text(text = "Edit ad keys")
        }
        // This and the next two buttons each forward one parameterless action to onAction and keep
        // no local state. What they do is decided entirely by the action handler.
        Button(
            onClick = { onAction(InAppAdsSdkDebugAction.OpenApplovinDebugAction) },
            modifier =
                Modifier
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                    .fillMaxWidth(),
        ) {
            Text(text = "Clear")
        }
        Button(
            onClick = { onAction(InAppAdsSdkDebugAction.ResetAction) },
            modifier =
                Modifier
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                    .fillMaxWidth(),
        ) {
            Text(text = "Default")
        }
        Button(
            onClick = { onAction(InAppAdsSdkDebugAction.OpenApplovinCreativeDebugAction) },
            modifier =
                Modifier
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                    .fillMaxWidth(),
        ) {
            Text(text = "Fallback")
        }
        // Sends the log text from the state of the current composition, so the shared text matches
        // what the log card is showing.
        Button(
            onClick = { onAction(InAppAdsSdkDebugAction.ShareLogsAction(state.debugLog)) },
            modifier =
                Modifier
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                    .fillMaxWidth(),
        ) {
            Text(text = "Send logs")
        }
        // The fixed 500.dp height gives the inner scrolling Column a bounded height. Without it, a
        // vertical scroller nested inside the outer vertically scrolling Column would be measured
        // with infinite height, and Compose rejects that at layout time.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(500.dp)
                    .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 10.dp),
            colors = CardDefaults.cardColors(containerColor = Color.LightGray),
        ) {
            // SelectionContainer lets the user select and copy parts of the log text, which plain
            // Text does not allow.
            SelectionContainer {
                Column(
                    modifier =
                        Modifier
                            .padding(10.dp)
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState()),
                ) {
                    Text(text = state.debugLog)
                }
            }
        }
    }

    // Key selection dialog for the provider picked in the "Ad Keys" card
    if (showProviderDialog) {
        // The lookup assumes the list still has an entry at selectedIndex, which holds while the
        // list is the same one whose button set the index.
        when (listOfInAppAdsSdkProvidersTypes[selectedIndex]) {
            // Each branch passes the provider's current keys and fill flags from state, wraps
            // every change in its own action, and clears showProviderDialog on dismiss so the
            // dialog leaves composition.
            InAppAdsSdkProviderType.APPLOVIN ->
                KeySelectionForApplovinDialog(
                    state.applovinNativeKey,
                    state.applovinNativeFill,
                    { onAction(InAppAdsSdkDebugAction.ApplovinNativeKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.ApplovinNativeFillAction(it)) },
                    { showProviderDialog = false },
                )

            InAppAdsSdkProviderType.GAM ->
                KeySelectionForGamDialog(
                    state.gamNativeKey,
                    state.gamAdaptiveKey,
                    state.gamNativeFill,
                    state.gamAdaptiveFill,
                    { onAction(InAppAdsSdkDebugAction.GamNativeKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.GamAdaptiveKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.GamNativeFillAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.GamAdaptiveFillAction(it)) },
                    { showProviderDialog = false },
                )

            // The AdMob dialog takes native, splash and adaptive values in that order for keys,
            // fills and callbacks alike, so each state field and action here must keep that
            // position.
            InAppAdsSdkProviderType.ADMOB ->
                KeySelectionForAdmobProviderDialog(
                    state.adMobNativeKey,
                    state.adMobSplashKey,
                    state.adMobAdaptiveKey,
                    state.adMobNativeFill,
                    state.adMobSplashFill,
                    state.adMobAdaptiveFill,
                    { onAction(InAppAdsSdkDebugAction.AdMobNativeKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.AdMobSplashKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.AdMobAdaptiveKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.AdMobNativeFillAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.AdMobSplashFillAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.AdMobAdaptiveFillAction(it)) },
                    { showProviderDialog = false },
                )

            InAppAdsSdkProviderType.APP_OPEN ->
                KeySelectionForAppOpenDialog(
                    state.appOpenKey,
                    state.appOpenFill,
                    { onAction(InAppAdsSdkDebugAction.AppOpenKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.AppOpenFillAction(it)) },
                    { showProviderDialog = false },
                )

            // The Interstitial dialog's Applovin and Gam rows take the interstitial-specific keys
            // and flags, not the ones used by the Applovin and Gam provider dialogs above.
            InAppAdsSdkProviderType.INTERSTITIAL ->
                KeySelectionForInterstitialDialog(
                    state.interstitialApplovinKey,
                    state.interstitialGamKey,
                    state.interstitialApplovinFill,
                    state.interstitialGamFill,
                    { onAction(InAppAdsSdkDebugAction.InterstitialApplovinKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.InterstitialGamKeyAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.InterstitialApplovinFillAction(it)) },
                    { onAction(InAppAdsSdkDebugAction.InterstitialGamFillAction(it)) },
                    { showProviderDialog = false },
                )
        }
    }

    if (showAdKeysDialog) {
        // The first four arguments are positional and must stay in this order (preload amount, fail
        // threshold, backfill delay, initial backfill delay). They are all Strings, so a swap would
        // still compile.
        AdsSdkConfigDialog(
            state.preloadAmount,
            state.failThreshold,
            state.backFillDelay,
            state.initialBackFillDelay,
            isPreloadEnabled = state.preloadEnabled,
            isInterstitialReloadEnabled = state.interstitialReload,
            adLoadingTypeList = listOfAdLoadingTypes,
            selectedAdLoadingType = state.loadingMode,
            onPreloadAmountChanged = { onAction(InAppAdsSdkDebugAction.PreloadAmountAction(it)) },
            onFailThresholdChanged = { onAction(InAppAdsSdkDebugAction.FailThresholdAction(it)) },
            onBackFillDelayChanged = { onAction(InAppAdsSdkDebugAction.BackFillDelayAction(it)) },
            onInitialBackFillDelayChanged = { onAction(InAppAdsSdkDebugAction.InitialBackFillDelayAction(it)) },
            onIsPreloadEnabledToggle = { onAction(InAppAdsSdkDebugAction.PreloadEnabledAction(it)) },
            onInterstitialReloadToggle = { onAction(InAppAdsSdkDebugAction.InterstitialReloadAction(it)) },
            onAdLoadingTypeChanged = { onAction(InAppAdsSdkDebugAction.LoadingModeAction(it)) },
            onDismissRequest = { showAdKeysDialog = false },
        )
    }
}

/**
 * Shows one Native row for the Applovin provider. Edits go out through onId and onEnabled, and the
 * row keeps showing id and enabled as passed in until the caller recomposes with new values.
 */
@Composable
fun KeySelectionForApplovinDialog(
    id: String,
    enabled: Boolean,
    onId: (String) -> Unit,
    onEnabled: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    // Dialog calls onDismissRequest on back press or a tap outside the card. onClose is the
    // caller's only way to stop showing this dialog.
    Dialog(onDismissRequest = { onClose() }) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
        ) {
            // verticalScroll comes before padding, so the padding lies inside the scrolled area
            // and moves with the rows; the title stays inside the scrolled content too.
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
            ) {
                Text(
                    text = "Applovin",
                    modifier = Modifier.padding(10.dp),
                    fontWeight = FontWeight.Bold,
                )
                // The row label is fixed as "Native"; id and enabled are only displayed and
                // reported through the callbacks, never changed here.
                AdUnitIdRow(
                    adKey = "Native",
                    id = id,
                    enabled = enabled,
                    onId = { onId(it) },
                    onEnabled = { onEnabled(it) },
                )
            }
        }
    }
}

/**
 * nativeKey and nativeFill drive the Native row, adaptiveKey and adaptiveFill the Adaptive row.
 */
@Composable
fun KeySelectionForGamDialog(
    nativeKey: String,
    adaptiveKey: String,
    nativeFill: Boolean,
    adaptiveFill: Boolean,
    onNativeKey: (String) -> Unit,
    onAdaptiveKey: (String) -> Unit,
    onNativeFill: (Boolean) -> Unit,
    onAdaptiveFill: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    // Same dismissal path as the Applovin dialog: closing depends entirely on the caller clearing
    // its flag in onClose.
    Dialog(onDismissRequest = { onClose() }) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
        ) {
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
            ) {
                Text(
                    text = "Gam",
                    modifier = Modifier.padding(10.dp),
                    fontWeight = FontWeight.Bold,
                )
                // Rows appear as Native then Adaptive, matching the parameter order of this
                // function.
                AdUnitIdRow(
                    adKey = "Native",
                    id = nativeKey,
                    enabled = nativeFill,
                    onId = { onNativeKey(it) },
                    onEnabled = { onNativeFill(it) },
                )
                AdUnitIdRow(
                    adKey = "Adaptive",
                    id = adaptiveKey,
                    enabled = adaptiveFill,
                    onId = { onAdaptiveKey(it) },
                    onEnabled = { onAdaptiveFill(it) },
                )
            }
        }
    }
}

/**
 * The rows are Native, Adaptive, Banner (Splash), but the parameters come in native, splash,
 * adaptive order. The caller depends on this positional order.
 */
@Composable
fun KeySelectionForAdmobProviderDialog(
    nativeKey: String,
    splashKey: String,
    adaptiveKey: String,
    nativeFill: Boolean,
    splashFill: Boolean,
    adaptiveFill: Boolean,
    onNativeKey: (String) -> Unit,
    onSplashKey: (String) -> Unit,
    onAdaptiveKey: (String) -> Unit,
    onNativeFill: (Boolean) -> Unit,
    onSplashFill: (Boolean) -> Unit,
    onAdaptiveFill: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    // Dismissal works the same as in the other key dialogs; this dialog holds no state of its own.
    Dialog(onDismissRequest = { onClose() }) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
        ) {
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
            ) {
                Text(
                    text = "AdMob",
                    modifier = Modifier.padding(10.dp),
                    fontWeight = FontWeight.Bold,
                )
                AdUnitIdRow(
                    adKey = "Native",
                    id = nativeKey,
                    enabled = nativeFill,
                    onId = { onNativeKey(it) },
                    onEnabled = { onNativeFill(it) },
                )
                // The Adaptive row is placed second even though adaptive values are the third
                // parameter group, so screen order and parameter order differ here.
                AdUnitIdRow(
                    adKey = "Adaptive",
                    id = adaptiveKey,
                    enabled = adaptiveFill,
                    onId = { onAdaptiveKey(it) },
                    onEnabled = { onAdaptiveFill(it) },
                )
                // The splash key and flag are shown last, under the label "Banner (Splash)".
                AdUnitIdRow(
                    adKey = "Banner (Splash)",
                    id = splashKey,
                    enabled = splashFill,
                    onId = { onSplashKey(it) },
                    onEnabled = { onSplashFill(it) },
                )
            }
        }
    }
}

/**
 * applovinKey and applovinFill belong to the Applovin row, gamKey and gamFill to the Gam row.
 */
@Composable
fun KeySelectionForInterstitialDialog(
    applovinKey: String,
    gamKey: String,
    applovinFill: Boolean,
    gamFill: Boolean,
    onApplovinKey: (String) -> Unit,
    onGamKey: (String) -> Unit,
    onApplovinFill: (Boolean) -> Unit,
    onGamFill: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    // The Interstitial dialog closes only through onClose, like the provider dialogs.
    Dialog(onDismissRequest = { onClose() }) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
        ) {
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
            ) {
                Text(
                    text = "Interstitial",
                    modifier = Modifier.padding(10.dp),
                    fontWeight = FontWeight.Bold,
                )
                // Each row label names the ad network whose interstitial key it edits.
                AdUnitIdRow(
                    adKey = "Applovin",
                    id = applovinKey,
                    enabled = applovinFill,
                    onId = { onApplovinKey(it) },
                    onEnabled = { onApplovinFill(it) },
                )
                AdUnitIdRow(
                    adKey = "Gam",
                    id = gamKey,
                    enabled = gamFill,
                    onId = { onGamKey(it) },
                    onEnabled = { onGamFill(it) },
                )
            }
        }
    }
}

/**
 * Shows a single AppOpen row. It is built like the Applovin dialog, with one key, one flag, their
 * two callbacks and onClose.
 */
@Composable
fun KeySelectionForAppOpenDialog(
    id: String,
    enabled: Boolean,
    onId: (String) -> Unit,
    onEnabled: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    // onClose is called on back press or an outside tap; the parent then stops composing this
    // dialog.
    Dialog(onDismissRequest = { onClose() }) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
        ) {
            Column(
                modifier =
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
            ) {
                Text(
                    text = "AppOpen",
                    modifier = Modifier.padding(10.dp),
                    fontWeight = FontWeight.Bold,
                )
                // The same "AppOpen" text is used for the title and the row label, since this
                // dialog has only one row.
                AdUnitIdRow(
                    adKey = "AppOpen",
                    id = id,
                    enabled = enabled,
                    onId = { onId(it) },
                    onEnabled = { onEnabled(it) },
                )
            }
        }
    }
}
