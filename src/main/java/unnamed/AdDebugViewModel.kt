/*
 * Backs an ad settings debug screen: it loads the stored settings from InAppAdSettings into a
 * MutableStateFlow and merges that with the repository's debug log flow into uiState. Each setting
 * action first goes through updateState with a one-field reducer from the companion object, then
 * calls the matching repository setter with the same payload, so the screen and storage stay in
 * step. Reset clears storage and rereads it through loadState. Actions that open tools or share
 * logs go to the constructor callbacks and leave the state untouched.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * The repository is read in loadState and written in onAction. The three callbacks are called only
 * from onAction, and the view model never looks at what they do. onShareLogs receives the logs
 * string carried by ShareLogsAction, not the debugLog held in uiState.
 */
class AdDebugViewModel(
   private val repository: InAppAdSettings,
   private val onOpenApplovinDebug: () -> Unit,
   private val onOpenApplovinCreativeDebug: () -> Unit,
   private val onShareLogs: (String) -> Unit,
) : ViewModel(), ViewModelProvider.Factory {

   /**
    * Holds every field except debugLog, which only the combined flow supplies.
    */
   private val mutableState = MutableStateFlow(AdState())

   /**
    * Each emission copies the repository's latest debug log into the local state, so any
    * debugLog held in mutableState is always overwritten. Until both sources have emitted once,
    * collectors see the plain AdState() given to stateIn.
    */
   val uiState = combine(
       mutableState,
       repository.debugLogFlow
   ) { state, name ->
       state.copy(
           debugLog = name
       )
   }.stateIn(
       viewModelScope,
       SharingStarted.WhileSubscribed(),
       AdState()
   )

   /**
    * These three are evaluated once, during construction, and each holds whatever the repository
    * property returned at that moment. A later reset does not reassign them.
    */
   val listOfInAppAdsSdkProvidersTypes = repository.inAppProviderTypes
   val listOfAdProviderTypes = repository.adTypes
   val listOfAdLoadingTypes = repository.loadingTypes

   /**
    * Kotlin runs property initializers and init blocks in declaration order, so this block runs
    * after mutableState exists. Moving it above mutableState would make updateState read a field
    * that is not yet initialized. Loading here means a subscriber to uiState sees the stored
    * values as soon as debugLogFlow has emitted.
    */
   init {
       loadState()
   }

   /**
    * The transform receives the latest value, and its result is written back as the new value.
    * MutableStateFlow drops a value equal to the current one, so a reducer that changes nothing
    * does not make uiState emit. The read and the write are two separate steps, not one atomic
    * step, so calls must not run concurrently.
    */
   private fun updateState(transform: (AdState) -> AdState) {
       mutableState.value = transform(mutableState.value)
   }

   // Reloads every stored setting; the ad unit name keeps coming from the repository flow.
   private fun loadState() {
       // Fields not listed here, such as debugLog, keep their current values. Both provider
       // fields are read through getAdTypeForVariant, not through getters named after their
       // setters.
       updateState { state ->
           state.copy(
               preloadAmount = repository.getPreloadAmount(),
               failThreshold = repository.getFailThreshold(),
               initialBackFillDelay = repository.getInitialBackFillDelay(),
               backFillDelay = repository.getBackFillDelay(),
               adMobSplashKey = repository.getAdMobSplashKey(),
               applovinNativeKey = repository.getApplovinNativeKey(),
               gamNativeKey = repository.getGamNativeKey(),
               adMobNativeKey = repository.getAdMobNativeKey(),
               adMobAdaptiveKey = repository.getAdMobAdaptiveKey(),
               interstitialApplovinKey = repository.getInterstitialApplovinKey(),
               appOpenKey = repository.getAppOpenKey(),
               interstitialGamKey = repository.getInterstitialGamKey(),
               gamAdaptiveKey = repository.getGamAdaptiveKey(),
               preloadEnabled = repository.isPreloadEnabled(),
               interstitialReload = repository.isInterstitialReload(),
               applovinNativeFill = repository.isApplovinNativeFill(),
               gamAdaptiveFill = repository.isGamAdaptiveFill(),
               gamNativeFill = repository.isGamNativeFill(),
               adMobNativeFill = repository.isAdMobNativeFill(),
               adMobAdaptiveFill = repository.isAdMobAdaptiveFill(),
               adMobSplashFill = repository.isAdMobSplashFill(),
               appOpenFill = repository.isAppOpenFill(),
               interstitialApplovinFill = repository.isInterstitialApplovinFill(),
               interstitialGamFill = repository.isInterstitialGamFill(),
               loadingMode = repository.getLoadingMode(),
               primaryAdType = repository.getAdTypeForVariant(AdVariant.PRIMARY),
               secondaryAdType = repository.getAdTypeForVariant(AdVariant.SECONDARY)
           )
       }
   }

   /**
    * For a setting action, the local state is updated first and the repository setter runs
    * afterwards in the also block, with the same payload the reducer used. For example, a
    * PreloadAmountAction carrying 3 copies the state with preloadAmount = 3, uiState re-emits with
    * the current debugLog, and then setPreloadAmount(3) stores it. If a setter throws, the screen
    * already shows the new value. Flag actions carry flag, the two ad-type actions carry type, and
    * the rest carry value.
    */
   fun onAction(action: InAppAdsSdkDebugAction) {
       when (action) {
           is InAppAdsSdkDebugAction.ApplovinNativeFillAction -> updateState { state ->  reduceApplovinNativeFill(action, state)  }.also { repository.setApplovinNativeFill(action.flag) }
           is InAppAdsSdkDebugAction.GamNativeFillAction -> updateState { state ->  reduceGamNativeFill(action, state)  }.also { repository.setGamNativeFill(action.flag) }
           is InAppAdsSdkDebugAction.GamAdaptiveFillAction -> updateState { state ->  reduceGamAdaptiveFill(action, state)  }.also { repository.setGamAdaptiveFill(action.flag) }
           is InAppAdsSdkDebugAction.AdMobSplashKeyAction -> updateState { state ->  reduceAdMobSplashKey(action, state)  }.also { repository.setAdMobSplashKey(action.value) }
           is InAppAdsSdkDebugAction.ApplovinNativeKeyAction -> updateState { state ->  reduceApplovinNativeKey(action, state)  }.also { repository.setApplovinNativeKey(action.value) }
           is InAppAdsSdkDebugAction.GamNativeKeyAction -> updateState { state ->  reduceGamNativeKey(action, state)  }.also { repository.setGamNativeKey(action.value) }
           is InAppAdsSdkDebugAction.AdMobNativeKeyAction -> updateState { state ->  reduceAdMobNativeKey(action, state)  }.also { repository.setAdMobNativeKey(action.value) }
           is InAppAdsSdkDebugAction.AdMobAdaptiveKeyAction -> updateState { state ->  reduceAdMobAdaptiveKey(action, state)  }.also { repository.setAdMobAdaptiveKey(action.value) }
           is InAppAdsSdkDebugAction.AdMobNativeFillAction -> updateState { state ->  reduceAdMobNativeFill(action, state)  }.also { repository.setAdMobNativeFill(action.flag) }
           is InAppAdsSdkDebugAction.AdMobAdaptiveFillAction -> updateState { state ->  reduceAdMobAdaptiveFill(action, state)  }.also { repository.setAdMobAdaptiveFill(action.flag) }
           is InAppAdsSdkDebugAction.AdMobSplashFillAction -> updateState { state ->  reduceAdMobSplashFill(action, state)  }.also { repository.setAdMobSplashFill(action.flag) }
           is InAppAdsSdkDebugAction.InterstitialApplovinKeyAction -> updateState { state ->  reduceInterstitialApplovinKey(action, state)  }.also { repository.setInterstitialApplovinKey(action.value) }
           is InAppAdsSdkDebugAction.AppOpenFillAction -> updateState { state ->  reduceAppOpenFill(action, state)  }.also { repository.setAppOpenFill(action.flag) }
           is InAppAdsSdkDebugAction.AppOpenKeyAction -> updateState { state ->  reduceAppOpenKey(action, state)  }.also { repository.setAppOpenKey(action.value) }
           is InAppAdsSdkDebugAction.InterstitialApplovinFillAction -> updateState { state ->  reduceInterstitialApplovinFill(action, state)  }.also { repository.setInterstitialApplovinFill(action.flag) }
           is InAppAdsSdkDebugAction.InterstitialGamKeyAction -> updateState { state ->  reduceInterstitialGamKey(action, state)  }.also { repository.setInterstitialGamKey(action.value) }
           is InAppAdsSdkDebugAction.InterstitialGamFillAction -> updateState { state ->  reduceInterstitialGamFill(action, state)  }.also { repository.setInterstitialGamFill(action.flag) }
           is InAppAdsSdkDebugAction.GamAdaptiveKeyAction -> updateState { state ->  reduceGamAdaptiveKey(action, state)  }.also { repository.setGamAdaptiveKey(action.value) }
           is InAppAdsSdkDebugAction.SecondaryAdTypeAction -> updateState { state ->  reduceSecondaryAdType(action, state)  }.also { repository.setSecondaryAdType(action.type) }
           is InAppAdsSdkDebugAction.PrimaryAdTypeAction -> updateState { state ->  reducePrimaryAdType(action, state)  }.also { repository.setPrimaryAdType(action.type) }
           is InAppAdsSdkDebugAction.LoadingModeAction -> updateState { state ->  reduceLoadingMode(action, state)  }.also { repository.setLoadingMode(action.value) }
           is InAppAdsSdkDebugAction.InitialBackFillDelayAction -> updateState { state ->  reduceInitialBackFillDelay(action, state)  }.also { repository.setInitialBackFillDelay(action.value) }
           is InAppAdsSdkDebugAction.FailThresholdAction -> updateState { state ->  reduceFailThreshold(action, state)  }.also { repository.setFailThreshold(action.value) }
           is InAppAdsSdkDebugAction.BackFillDelayAction -> updateState { state ->  reduceBackFillDelay(action, state)  }.also { repository.setBackFillDelay(action.value) }
           is InAppAdsSdkDebugAction.InterstitialReloadAction -> updateState { state ->  reduceInterstitialReload(action, state)  }.also { repository.setInterstitialReload(action.flag) }
           is InAppAdsSdkDebugAction.PreloadAmountAction -> updateState { state ->  reducePreloadAmount(action, state)  }.also { repository.setPreloadAmount(action.value) }
           is InAppAdsSdkDebugAction.PreloadEnabledAction -> updateState { state ->  reducePreloadEnabled(action, state)  }.also { repository.setPreloadEnabled(action.flag) }
           is InAppAdsSdkDebugAction.OpenApplovinCreativeDebugAction -> onOpenApplovinCreativeDebug()
           is InAppAdsSdkDebugAction.ResetAction ->  {
               // Reset must come before loadState. loadState only copies what the repository
               // returns, so reading first would put the old settings back on screen. debugLog is
               // not touched here, because uiState keeps taking it from debugLogFlow.
               repository.reset()
               loadState()
           }
           is InAppAdsSdkDebugAction.OpenApplovinDebugAction -> onOpenApplovinDebug()
           is InAppAdsSdkDebugAction.ShareLogsAction -> onShareLogs(action.logs)
       }
   }

   /**
    * Pure one-field reducers: each returns a copy of the state with one field replaced by the
    * action's payload, and each is named for the field it replaces.
    */
   private companion object {
      /**
       * Example: given failThreshold 2 and a FailThresholdAction carrying 5, the result equals the
       * old state except that failThreshold is 5. The input state is left unchanged, which lets
       * updateState pass the result straight to the flow.
       */
      fun reduceFailThreshold(action: InAppAdsSdkDebugAction.FailThresholdAction, state: AdState) = state.copy(failThreshold = action.value)
      fun reduceInitialBackFillDelay(action: InAppAdsSdkDebugAction.InitialBackFillDelayAction, state: AdState) = state.copy(initialBackFillDelay = action.value)
      fun reduceBackFillDelay(action: InAppAdsSdkDebugAction.BackFillDelayAction, state: AdState) = state.copy(backFillDelay = action.value)
      fun reduceAdMobSplashKey(action: InAppAdsSdkDebugAction.AdMobSplashKeyAction, state: AdState) = state.copy(adMobSplashKey = action.value)
      fun reduceApplovinNativeKey(action: InAppAdsSdkDebugAction.ApplovinNativeKeyAction, state: AdState) = state.copy(applovinNativeKey = action.value)
      fun reduceGamNativeKey(action: InAppAdsSdkDebugAction.GamNativeKeyAction, state: AdState) = state.copy(gamNativeKey = action.value)
      fun reduceAdMobNativeKey(action: InAppAdsSdkDebugAction.AdMobNativeKeyAction, state: AdState) = state.copy(adMobNativeKey = action.value)
      fun reduceInterstitialApplovinKey(action: InAppAdsSdkDebugAction.InterstitialApplovinKeyAction, state: AdState) = state.copy(interstitialApplovinKey = action.value)
      fun reduceAppOpenKey(action: InAppAdsSdkDebugAction.AppOpenKeyAction, state: AdState) = state.copy(appOpenKey = action.value)
      fun reduceInterstitialGamKey(action: InAppAdsSdkDebugAction.InterstitialGamKeyAction, state: AdState) = state.copy(interstitialGamKey = action.value)
      fun reduceGamAdaptiveKey(action: InAppAdsSdkDebugAction.GamAdaptiveKeyAction, state: AdState) = state.copy(gamAdaptiveKey = action.value)
      /**
       * Flag reducers like this one copy the boolean as given; they do not toggle it, so sending
       * the same flag twice leaves the state equal, and the second call emits nothing.
       */
      fun reduceInterstitialReload(action: InAppAdsSdkDebugAction.InterstitialReloadAction, state: AdState) = state.copy(interstitialReload = action.flag)
      fun reducePreloadEnabled(action: InAppAdsSdkDebugAction.PreloadEnabledAction, state: AdState) = state.copy(preloadEnabled = action.flag)
      fun reduceGamNativeFill(action: InAppAdsSdkDebugAction.GamNativeFillAction, state: AdState) = state.copy(gamNativeFill = action.flag)
      fun reduceAdMobAdaptiveKey(action: InAppAdsSdkDebugAction.AdMobAdaptiveKeyAction, state: AdState) = state.copy(adMobAdaptiveKey = action.value)
      fun reduceAdMobAdaptiveFill(action: InAppAdsSdkDebugAction.AdMobAdaptiveFillAction, state: AdState) = state.copy(adMobAdaptiveFill = action.flag)
      fun reduceAppOpenFill(action: InAppAdsSdkDebugAction.AppOpenFillAction, state: AdState) = state.copy(appOpenFill = action.flag)
      fun reduceInterstitialApplovinFill(action: InAppAdsSdkDebugAction.InterstitialApplovinFillAction, state: AdState) = state.copy(interstitialApplovinFill = action.flag)
      fun reduceAdMobSplashFill(action: InAppAdsSdkDebugAction.AdMobSplashFillAction, state: AdState) = state.copy(adMobSplashFill = action.flag)
      fun reduceGamAdaptiveFill(action: InAppAdsSdkDebugAction.GamAdaptiveFillAction, state: AdState) = state.copy(gamAdaptiveFill = action.flag)
      fun reduceInterstitialGamFill(action: InAppAdsSdkDebugAction.InterstitialGamFillAction, state: AdState) = state.copy(interstitialGamFill = action.flag)
      /**
       * The mode is stored in the state as given. After a reset, the screen instead shows what
       * getLoadingMode returns, because loadState replaces this field.
       */
      fun reduceLoadingMode(action: InAppAdsSdkDebugAction.LoadingModeAction, state: AdState) = state.copy(loadingMode = action.value)
      /**
       * Written back through setPrimaryAdType, but loadState reads it with
       * getAdTypeForVariant(AdVariant.PRIMARY).
       */
      fun reducePrimaryAdType(action: InAppAdsSdkDebugAction.PrimaryAdTypeAction, state: AdState) = state.copy(primaryAdType = action.type)
      /**
       * Written back through setSecondaryAdType, but loadState reads it with
       * getAdTypeForVariant(AdVariant.SECONDARY).
       */
      fun reduceSecondaryAdType(action: InAppAdsSdkDebugAction.SecondaryAdTypeAction, state: AdState) = state.copy(secondaryAdType = action.type)
      fun reduceAdMobNativeFill(action: InAppAdsSdkDebugAction.AdMobNativeFillAction, state: AdState) = state.copy(adMobNativeFill = action.flag)
      /**
       * There is no range check here or in onAction. A PreloadAmountAction with any value,
       * including zero or a negative value if its type allows one, is shown and passed to
       * setPreloadAmount unchanged.
       */
      fun reducePreloadAmount(action: InAppAdsSdkDebugAction.PreloadAmountAction, state: AdState) = state.copy(preloadAmount = action.value)
      /**
       * None of the reducers touch debugLog, so whatever debugLog mutableState holds never reaches
       * the screen; uiState replaces it on every combined emission.
       */
      fun reduceApplovinNativeFill(action: InAppAdsSdkDebugAction.ApplovinNativeFillAction, state: AdState) = state.copy(applovinNativeFill = action.flag)
   }
}
