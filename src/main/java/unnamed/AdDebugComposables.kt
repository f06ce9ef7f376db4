/*
 * Builds the Compose screens of an ads debug menu: a dialog for editing SDK loading settings, a
 * row for editing one ad unit id with an on/off checkbox, and a card for picking an ad provider
 * from a dropdown. All three are controlled views: they show only the values passed in and report
 * each edit through a callback, so the caller must keep the state and recompose with the new
 * values before any field or checkbox visibly changes. The only state they own is each dropdown's
 * open flag, held in a remembered MutableState that a tap on the anchor box sets and a selection
 * or dismiss clears. The small private helpers at the top either forward a value to a callback or
 * read and write those menu flags.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * Called from the remembered dismiss lambda, so the dialog hands the caller's current
 * onDismissRequest its call unchanged.
 */
private fun invokeAction(action: () -> Unit) = action.invoke()
/**
 * Writing state.value makes Compose recompose whatever read it during composition, here the
 * DropdownMenu's expanded argument.
 */
private fun setMenuState(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Works the same way as setMenuState and serves the loading type menu.
 */
private fun setDropdownState(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Reading value during composition subscribes the calling composable, so the menu opens and closes
 * as the flag changes.
 */
private fun isProviderMenuOpen(state: MutableState<Boolean>) = state.value
private fun isLoadingTypeMenuOpen(state: MutableState<Boolean>) = state.value
private fun closeProviderMenu(state: MutableState<Boolean>) = setMenuState(state, false)
private fun closeLoadingTypeMenu(state: MutableState<Boolean>) = setDropdownState(state, false)
private fun notifyAdUnitIdChanged(callback: (String) -> Unit, value: String) = callback.invoke(value)
private fun notifyShouldFillToggled(callback: (Boolean) -> Unit, value: Boolean) = callback.invoke(value)
/**
 * Runs from the anchor Box's clickable, so a tap anywhere on the box opens the menu.
 */
private fun openProviderMenu(menuState: MutableState<Boolean>) = setMenuState(menuState, true)
private fun openLoadingTypeMenu(menuState: MutableState<Boolean>) = setDropdownState(menuState, true)
/**
 * Reports the choice first and then closes the menu; the index is the position in
 * listOfAdProviderTypes, so choosing the third entry passes 2.
 */
private fun onProviderSelected(onSelected: (Int) -> Unit, index: Int, menuState: MutableState<Boolean>) {
    onSelected.invoke(index)
    closeProviderMenu(menuState)
}
/**
 * Unlike the provider menu, this passes the AdLoadingType value itself rather than its position,
 * then closes the menu.
 */
private fun onLoadingTypeSelected(
    onSelected: (AdLoadingType) -> Unit,
    type: AdLoadingType,
    menuState: MutableState<Boolean>
) {
    onSelected.invoke(type)
    closeLoadingTypeMenu(menuState)
}
private fun notifyPreloadAmountChanged(callback: (String) -> Unit, value: String) = callback.invoke(value)
private fun notifyFailThresholdChanged(callback: (String) -> Unit, value: String) = callback.invoke(value)

private fun notifyBackFillDelayChanged(callback: (String) -> Unit, value: String) = callback.invoke(value)

private fun notifyInitialBackFillDelayChanged(callback: (String) -> Unit, value: String) = callback.invoke(value)

/**
 * The ?.invoke turns a missing callback into a no-op, so the field still shows but edits are
 * dropped and the text stays at the passed value.
 */
private fun notifyAdMobReloadDelayChanged(callback: ((String) -> Unit)?, value: String) =
    callback?.invoke(value)

private fun notifyPreloadToggled(callback: (Boolean) -> Unit, value: Boolean) = callback.invoke(value)

/**
 * Works like the other nullable notifiers; with no onAdaptiveHeightChanged the field shows but
 * cannot be edited.
 */
private fun notifyAdaptiveHeightChanged(callback: ((String) -> Unit)?, value: String) =
    callback?.invoke(value)

/**
 * With a null onAdMobReloadToggle the checkbox still shows, yet taps leave it unchanged because
 * checked comes only from the parameter.
 */
private fun notifyAdMobReloadToggled(callback: ((Boolean) -> Unit)?, value: Boolean) =
    callback?.invoke(value)

/**
 * With a null onInterstitialReloadToggle, taps on that checkbox are ignored the same way.
 */
private fun notifyInterstitialReloadToggled(callback: ((Boolean) -> Unit)?, value: Boolean) =
    callback?.invoke(value)

/**
 * Each nullable value parameter works as a switch: when it is null its control is not composed at
 * all. The Number keyboard type only picks the soft keyboard and filters nothing, so callbacks can
 * receive any string, including an empty one, and the caller must parse or reject it. The loading
 * type is chosen from adLoadingTypeList, and the menu shows selectedAdLoadingType's name whether
 * or not that value appears in the list.
 */
@Composable
fun AdsSdkConfigDialog(
    preloadAmount: String,
    failThreshold: String,
    backFillDelay: String,
    initialBackFillDelay: String,
    adaptiveHeight: String? = null,
    isAdaptiveHeightValid: Boolean? = null,
    isPreloadEnabled: Boolean,
    isAdMobReloadEnabled: Boolean? = null,
    adMobReloadDelay: String? = null,
    isInterstitialReloadEnabled: Boolean? = null,
    adLoadingTypeList: List<AdLoadingType>,
    selectedAdLoadingType: AdLoadingType,
    onPreloadAmountChanged: (String) -> Unit,
    onFailThresholdChanged: (String) -> Unit,
    onBackFillDelayChanged: (String) -> Unit,
    onInitialBackFillDelayChanged: (String) -> Unit,
    onAdaptiveHeightChanged: ((String) -> Unit)? = null,
    onIsPreloadEnabledToggle: (Boolean) -> Unit,
    onAdMobReloadToggle: ((Boolean) -> Unit)? = null,
    onAdMobReloadDelayChanged: ((String) -> Unit)? = null,
    onInterstitialReloadToggle: ((Boolean) -> Unit)? = null,
    onAdLoadingTypeChanged: (AdLoadingType) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The open flag survives recomposition but starts as false again each time the dialog enters
    // composition, so the menu always opens closed.
    val adLoadingTypeMenuState = remember { mutableStateOf(false) }
    // Keyed on onDismissRequest, this keeps one lambda instance across recompositions and rebuilds
    // it only when the caller passes a different callback, so it never calls an outdated one.
    val stableDismissRequest: () -> Unit = remember(onDismissRequest) {
        { invokeAction(onDismissRequest) }
    }

    // Back presses and taps outside only call the callback; the dialog stays until the caller
    // stops composing it.
    Dialog(onDismissRequest = stableDismissRequest) {
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            // verticalScroll lets the column scroll when the optional rows make it taller than the
            // window; the padding arguments are start, top, end and bottom, giving 10 dp sides and
            // 15 dp above and below.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .padding(10.dp, 15.dp, 10.dp, 15.dp),
            ) {
                // Each field and row uses a 15 dp bottom padding, which serves as the spacing
                // between controls.
                TextField(
                    modifier = Modifier.padding(bottom = 15.dp),
                    value = preloadAmount,
                    onValueChange = { s -> notifyPreloadAmountChanged(onPreloadAmountChanged, s) },
                    label = AdsDebugComposables.preloadAmountLambda,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )
                TextField(
                    modifier = Modifier.padding(bottom = 15.dp),
                    value = failThreshold,
                    onValueChange = { s -> notifyFailThresholdChanged(onFailThresholdChanged, s) },
                    label = AdsDebugComposables.failThresholdLambda,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )
                TextField(
                    modifier = Modifier.padding(bottom = 15.dp),
                    value = backFillDelay,
                    onValueChange = { s -> notifyBackFillDelayChanged(onBackFillDelayChanged, s) },
                    label = AdsDebugComposables.backFillDelayLambda,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )

                TextField(
                    modifier = Modifier.padding(bottom = 15.dp),
                    value = initialBackFillDelay,
                    onValueChange = { s -> notifyInitialBackFillDelayChanged(onInitialBackFillDelayChanged, s) },
                    label = AdsDebugComposables.initialBackFillDelayLambda,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )

                // A null adaptiveHeight hides the field; once it is shown, isAdaptiveHeightValid
                // of null or false both mark the field as an error and only true clears it, since
                // null != true is true.
                if (adaptiveHeight != null) {
                    // Shown as an error unless the value has been confirmed valid
                    TextField(
                        modifier = Modifier.padding(bottom = 15.dp),
                        value = adaptiveHeight,
                        onValueChange = { s -> notifyAdaptiveHeightChanged(onAdaptiveHeightChanged, s) },
                        label = AdsDebugComposables.adaptiveHeightLambda,
                        isError = isAdaptiveHeightValid != true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )
                }

                Row(
                    modifier = Modifier
                        .padding(bottom = 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The box shows isPreloadEnabled as passed, so a tap only reports the new
                    // value and the tick changes only after the caller sends it back.
                    Checkbox(
                        checked = isPreloadEnabled,
                        onCheckedChange = { b -> notifyPreloadToggled(onIsPreloadEnabledToggle, b) },
                    )
                    Text("Is preloading enabled")
                }

                // The delay field is nested here, so it needs both values non-null; for example,
                // false with a delay of "30" shows an unticked box and the field, while a null
                // flag hides both even when a delay is given.
                if (isAdMobReloadEnabled != null) {
                    Row(
                        modifier = Modifier
                            .padding(bottom = 15.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(
                            checked = isAdMobReloadEnabled,
                            onCheckedChange = { b -> notifyAdMobReloadToggled(onAdMobReloadToggle, b) },
                        )
                        Text("Is AdMob reload enabled")
                    }

                    // The reload delay is only offered together with the AdMob reload option
                    if (adMobReloadDelay != null) {
                        TextField(
                            modifier = Modifier.padding(bottom = 15.dp),
                            value = adMobReloadDelay,
                            onValueChange = { s -> notifyAdMobReloadDelayChanged(onAdMobReloadDelayChanged, s) },
                            label = AdsDebugComposables.adMobReloadDelayLambda,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number
                            )
                        )
                    }
                }

                // This row depends only on its own flag and is shown or hidden independently of
                // the AdMob section above.
                if (isInterstitialReloadEnabled != null) {
                    Row(
                        modifier = Modifier
                            .padding(bottom = 15.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(
                            checked = isInterstitialReloadEnabled,
                            onCheckedChange = {
                                notifyInterstitialReloadToggled(onInterstitialReloadToggle, it)
                            },
                        )
                        Text("Is interstitial reloading enabled")
                    }
                }

                // The Box is the dropdown's anchor; height 60 is applied before the 15 dp bottom
                // padding, so the visible row is 45 dp tall inside a 60 dp slot.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .padding(bottom = 15.dp)
                        .background(color = Color.Transparent)
                        .clickable { openLoadingTypeMenu(adLoadingTypeMenuState) },
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the name all the width left over in the Row, which
                        // pushes the arrow image to the end edge.
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 17.dp,
                                )
                                .weight(1f),
                            text = selectedAdLoadingType.name
                        )
                        Image(
                            modifier = Modifier.padding(end = 17.dp),
                            painter = painterResource(id = android.R.drawable.arrow_down_float),
                            contentDescription = ""
                        )
                    }
                    // Declared inside the Box, the menu is anchored to it; dismissing by tapping
                    // outside only closes it and never calls onAdLoadingTypeChanged.
                    DropdownMenu(
                        expanded = isLoadingTypeMenuOpen(adLoadingTypeMenuState),
                        onDismissRequest = { closeLoadingTypeMenu(adLoadingTypeMenuState) }
                    ) {
                        // Items appear in list order; an empty list opens an empty menu, and
                        // duplicates appear as separate items that report the same value.
                        for (loadingType in adLoadingTypeList) {
                            DropdownMenuItem(
                                text = {
                                    Text(loadingType.name)
                                },
                                onClick = {
                                    onLoadingTypeSelected(
                                        onAdLoadingTypeChanged,
                                        loadingType,
                                        adLoadingTypeMenuState
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The field is labeled with adKey and shows id; the checkbox shows enabled. Both are controlled,
 * so edits reach the screen only when the caller passes the updated id or flag back in.
 */
@Composable
fun AdUnitIdRow(
    adKey: String,
    id: String,
    enabled: Boolean,
    onId: (String) -> Unit,
    onEnabled: (Boolean) -> Unit
) {
    // The TextField's weight(1f) takes all the width not used by the checkbox, so SpaceBetween
    // leaves the checkbox at the end edge.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        TextField(
            modifier = Modifier.weight(1f),
            value = id,
            onValueChange = { s -> notifyAdUnitIdChanged(onId, s) },
            label = { Text(text = adKey) }
        )
        // The first positional argument is checked, so the box reflects the enabled parameter.
        Checkbox(
            enabled,
            onCheckedChange = { b -> notifyShouldFillToggled(onEnabled, b) }
        )
    }
}

/**
 * Shows the label and the currently selected provider name, and reports a choice as an index into
 * listOfAdProviderTypes, so the caller maps it back to its own list. selectedAdProviderName is
 * displayed as given and is not checked against the list.
 */
@Composable
fun AdProviderCard(
    label: String,
    selectedAdProviderName: String,
    listOfAdProviderTypes: List<String>,
    onAdProviderTypeChange: (Int) -> Unit
) {
    // Each card instance remembers its own flag, so several cards on one screen open their menus
    // independently.
    val providerMenuState = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth().padding(10.dp, 10.dp, 10.dp, 5.dp),
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
        ) {
            Text(
                text = label,
                fontWeight = FontWeight.Bold
            )
            // The 80 dp height includes the 20 dp top and 10 dp bottom padding, leaving 50 dp for
            // the tappable row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(0.dp, 20.dp, 0.dp, 10.dp)
                    .background(color = Color.Transparent)
                    .clickable { openProviderMenu(providerMenuState) },
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier
                            .padding(
                                start = 17.dp,
                            )
                            .weight(1f),
                        text = selectedAdProviderName
                    )
                    Image(
                        modifier = Modifier.padding(end = 17.dp),
                        painter = painterResource(id = android.R.drawable.arrow_down_float),
                        contentDescription = ""
                    )
                }
                // Closing by tapping outside leaves the selection unchanged because
                // onAdProviderTypeChange is not called.
                DropdownMenu(
                    expanded = isProviderMenuOpen(providerMenuState),
                    onDismissRequest = { closeProviderMenu(providerMenuState) }
                ) {
                    // forEachIndexed supplies each item's position, so for ["A", "B"] choosing "B"
                    // reports 1.
                    listOfAdProviderTypes.forEachIndexed { providerIndex, provider ->
                        DropdownMenuItem(
                            text = { Text(provider) },
                            onClick = {
                                onProviderSelected(
                                    onAdProviderTypeChange,
                                    providerIndex,
                                    providerMenuState
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
