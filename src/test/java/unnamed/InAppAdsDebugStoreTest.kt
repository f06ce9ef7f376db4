package unnamed

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * InApp tab of the ads debug screen: an action from the screen goes through AdDebugViewModel
 * into InAppAdSettingsStore, and the state the screen collects shows what the store now answers.
 */
@RunWith(RobolectricTestRunner::class)
class InAppAdsDebugStoreTest {

    private lateinit var context: Context
    private lateinit var store: InAppAdSettingsStore
    private lateinit var viewModel: AdDebugViewModel
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // One stored zone: the first ad of "in_app_one" is a GAM native unit.
        context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).edit().putString(
            "zones",
            """[{"name":"in_app_one","adProfileList":[{"id":"1","provider":"dfp","adSize":"NATIVE","adUnitId":"/123/zone-native"}]}]"""
        ).commit()
        store = InAppAdSettingsStore(context)
        viewModel = AdDebugViewModel(store, {}, {}, {})
        // The screen collects uiState; collecting here keeps it live the same way.
        scope.launch { viewModel.uiState.collect {} }
        idle()
    }

    @After
    fun tearDown() {
        viewModel.onAction(InAppAdsSdkDebugAction.ResetAction)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun editedKeyAndSwitchReachStoreAndScreenState() {
        viewModel.onAction(InAppAdsSdkDebugAction.GamNativeKeyAction("/123/debug-native"))
        viewModel.onAction(InAppAdsSdkDebugAction.GamNativeFillAction(false))
        viewModel.onAction(InAppAdsSdkDebugAction.PrimaryAdTypeAction(AdProviderType.ADMOB_ADAPTIVE))
        idle()

        assertEquals("/123/debug-native", store.getGamNativeKey())
        assertEquals(false, store.isGamNativeFill())
        assertEquals(AdProviderType.ADMOB_ADAPTIVE, store.getAdTypeForVariant(AdVariant.PRIMARY))
        val state = viewModel.uiState.value
        assertEquals("/123/debug-native", state.gamNativeKey)
        assertEquals(false, state.gamNativeFill)
        assertEquals(AdProviderType.ADMOB_ADAPTIVE, state.primaryAdType)
    }

    @Test
    fun resetDropsOverridesAndFallsBackToStoredZoneAndHostConfig() {
        viewModel.onAction(InAppAdsSdkDebugAction.GamNativeKeyAction("/123/debug-native"))
        viewModel.onAction(InAppAdsSdkDebugAction.PreloadAmountAction("7"))
        idle()
        assertEquals("7", viewModel.uiState.value.preloadAmount)

        viewModel.onAction(InAppAdsSdkDebugAction.ResetAction)
        idle()

        val state = viewModel.uiState.value
        // Back to the zone's unit, the zone-derived slot type and the host app's preload amount.
        assertEquals("/123/zone-native", state.gamNativeKey)
        assertEquals(AdProviderType.GAM_NATIVE, state.primaryAdType)
        assertEquals("1", state.preloadAmount)
        assertEquals(true, state.gamNativeFill)
    }
}
