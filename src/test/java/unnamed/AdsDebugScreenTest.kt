/*
 * Drives the Compose ads debug screen inside a Robolectric activity. setUp fills both settings
 * stores, builds each view model through its factory on the activity's ViewModelProvider, and sets
 * the screen as the activity content. Tests then either send UI events to the first tab's view
 * model or invoke semantics actions on nodes. After each step settle() runs the main looper, so
 * store writes and recomposition finish before the assertions. Screen content is read by finding
 * the Compose root under the decor view and walking its semantics tree.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.lifecycle.ViewModelProvider
import com.calldorado.configs.AdsDebugConfig
import com.pelririx.adssdk.ads.model.AdManagerCallbacks
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The Compose ads debug screen (CDO and InApp tabs) hosted in an activity, its view models made by
 * the debug factories over the two settings stores, as DebugScreen's AdsDebugScreen expects.
 */
@RunWith(RobolectricTestRunner::class)
class AdsDebugScreenTest {

    /**
     * Held as fields because the tests act on the first tab's store and view model; the InApp
     * store and view model stay local to setUp.
     */
    private lateinit var activity: ComponentActivity
    private lateinit var cdoStore: AdSettingsStore
    private lateinit var cdoViewModel: DebugMenuViewModel

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume, so setContent later
        // composes into a live window.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        cdoStore = AdSettingsStore(activity)
        // Stored before the view model is built; the first test expects this key on the first tab.
        cdoStore.setApplovinNativeKey("cdo-applovin-native")
        // an ad impression, as the SDK's ad logger reports it
        AdEventLogger().apply {
            // The first tab later shows this record as a line holding "Success" and the ad unit,
            // which the first test looks for.
            logger = AdsDebugConfig(activity)
            // Empty callbacks, because only the write to the debug config matters here.
            delegate = object : AdManagerCallbacks {
                override fun onAdLoadStarted(placementId: String?, adType: String?) {}
                override fun onAdRevenuePaid(data: AdRevenuePaidLog?) {}
                override fun onAdClicked(adClickedLog: AdClickedLog?) {}
                override fun onAdFailedToLoad(adFailedLoadLog: AdFailedLoadLog?) {}
            }
        }.onAdRevenuePaid(AdRevenuePaidLog("admob", "native", "ca-app-unit-7"))
        // The InApp tab reads its log text from this preferences key; commit() writes
        // synchronously, so the value is in place before the screen composes.
        activity.getSharedPreferences("cdo_config_debug", 0).edit()
            .putString("inAppAdSdkDebugLog", "inapp log line").commit()
        val inAppStore = InAppAdSettingsStore(activity)
        inAppStore.setPrimaryAdType(AdProviderType.ADMOB_ADAPTIVE)
        // Each factory also takes three lambdas, passed here as no-ops.
        val models = ViewModelProvider(activity, DebugMenuViewModelFactory(cdoStore, {}, {}, {}))
        cdoViewModel = models[DebugMenuViewModel::class.java]
        val inAppViewModel = ViewModelProvider(activity, AdDebugViewModelFactory(inAppStore, {}, {}, {}))[AdDebugViewModel::class.java]
        activity.setContent { AdsDebugScreen(cdoViewModel, inAppViewModel) }
        // Lets the first composition and any state the view models load settle before a test
        // starts.
        settle()
    }

    @Test
    fun bothTabsShowTheStoredSettings() {
        // texts() reads unmerged nodes, so the stored key is found as the editable text of its
        // field.
        assertTrue(texts().contains("cdo-applovin-native"))
        assertTrue(texts().any { it.contains("Success") && it.contains("adUnit: ca-app-unit-7") })

        // Switching tabs replaces the content, which is why the first tab's key must then be gone
        // from the tree.
        click("InApp")

        assertTrue(texts().containsAll(listOf(AdProviderType.ADMOB_ADAPTIVE.label, "inapp log line")))
        assertFalse(texts().contains("cdo-applovin-native"))
    }

    @Test
    fun settingChangedThroughItsEventReachesStoreAndScreen() {
        // Sent straight to the view model rather than typed, so the event-to-store-to-state path
        // is tested without keyboard input.
        cdoViewModel.onAction(UiEvent.ApplovinNativeKeyChanged("typed-applovin-key"))
        settle()

        assertEquals("typed-applovin-key", cdoStore.applovinNativeKey)
        assertTrue(texts().contains("typed-applovin-key"))

        // The first row's fill switch (Applovin Native), tapped on the screen
        val fill = nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        // Invoking OnClick on the toggleable node does what a tap does; settle then lets the store
        // write and the switch recompose.
        fill.config[SemanticsActions.OnClick].action!!.invoke()
        settle()

        assertFalse(cdoStore.shouldApplovinNativeFill)
        // The node is looked up again, because the earlier reference was taken before
        // recomposition.
        assertEquals(ToggleableState.Off, nodes().first {
            it.config.getOrNull(SemanticsProperties.ToggleableState) != null
        }.config[SemanticsProperties.ToggleableState])
    }

    @Test
    fun invalidAdaptiveHeightIsStoredAsDefaultAndBackRestoresIt() {
        // 150 lies outside the accepted percentage range, so the store keeps "60" and the state
        // marks the input invalid.
        cdoViewModel.onAction(UiEvent.AdaptiveAdHeightPercentageChanged("150"))
        settle()

        assertEquals("60", cdoStore.adaptiveAdHeightPercentage)
        assertFalse(cdoViewModel.uiState.value.adaptiveAdHeightInputValid)

        // Restore puts the stored value back into the state and clears the invalid flag.
        cdoViewModel.onAction(UiEvent.RestoreAdaptiveAdHeight())
        settle()
        assertEquals("60", cdoViewModel.uiState.value.adaptiveAdHeightPercentage)
        assertTrue(cdoViewModel.uiState.value.adaptiveAdHeightInputValid)
    }

    @Test
    fun withoutOverrideTheProviderTypeComesFromTheIncomingProfile() {
        // The incoming zone lists an adaptive unit and then a medium-rectangle unit. With
        // overrides cleared, the first profile decides the primary type and the second decides the
        // secondary type and its key.
        activity.getSharedPreferences("calldorado.banners", 0).edit().putString(
            "zones", """[{"name":"${AdConstants.AdKeyValue.INCOMING.value}","adProfileList":[
                {"provider":"admob","adSize":"ADAPTIVE","adUnitId":"ca-app-1"},
                {"provider":"applovin","adSize":"MEDIUM_RECTANGLE","adUnitId":"max-2"}]}]"""
        ).commit()

        // No settle follows, because the assertions read the store directly.
        cdoViewModel.onAction(UiEvent.ResetOverrides)

        assertEquals(AdProviderType.ADMOB_ADAPTIVE, cdoStore.getAdType(AdVariant.PRIMARY))
        assertEquals(AdProviderType.APPLOVIN_MREC, cdoStore.getAdType(AdVariant.SECONDARY))
        assertEquals("max-2", cdoStore.applovinMrecKey)
        // A type with no profile in the zone gets an empty key.
        assertEquals("", cdoStore.gamNativeKey)
    }

    private fun settle() {
        // Advances the main looper by 100 ms in total, in five steps, so work posted during an
        // earlier step also runs.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    }

    /**
     * Depth-first search for the first view implementing ViewRootForTest, the Compose host that
     * owns the semantics tree; it returns null if there is none.
     */
    private fun root(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Merged nodes fold child semantics into their clickable parent, which click() and the switch
     * lookup need; the !! fails the test when no Compose root is attached.
     */
    private fun nodes(merged: Boolean = true): List<SemanticsNode> =
        root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(merged)

    /**
     * Unmerged, so each text and each field's editable text is listed on its own node.
     */
    private fun texts(): List<String> = nodes(false).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun click(text: String) {
        // Takes the first merged node that shows exactly this text and also has a click action,
        // which skips a plain label with the same text.
        nodes().first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } &&
                node.config.getOrNull(SemanticsActions.OnClick) != null
        }.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
