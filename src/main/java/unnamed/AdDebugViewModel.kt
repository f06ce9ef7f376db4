package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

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
    * These three are exposed straight from the repository and are never merged into state.
    * Dispatching an action does not change them.
    */
   val listOfInAppAdsSdkProvidersTypes = repository.inAppProviderTypes
   val listOfAdProviderTypes = repository.adTypes
   val listOfAdLoadingTypes = repository.loadingTypes

   init {
       // This runs after the property initializers above, so repository values are read
       // synchronously during construction.
       loadState()
   }

   /**
    * Reads and replaces the whole value in one assignment. Callers return a copied AdState rather
    * than changing fields in place.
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
    * For each setting, the state is updated first and the repository write follows in also. The
    * screen therefore shows the new value before it is stored, and it stays changed even if the
    * setter throws. The callback actions never touch state.
    */
   fun onAction(action: InAppAdsSdkDebugAction) {
       when (action) {
           is InAppAdsSdkDebugAction.ApplovinFlagAction -> updateState { state ->  reduceFlagOne(action, state)  }.also { repository.setApplovinNativeFill(action.flag) }
           is InAppAdsSdkDebugAction.GamFlagAction -> updateState { state ->  reduceFieldEighteen(action, state)  }.also { repository.setGamNativeFill(action.flag) }
           is InAppAdsSdkDebugAction.ApplovinSdkFlagAction -> updateState { state ->  reduceFieldTwentySix(action, state)  }.also { repository.setGamAdaptiveFill(action.flag) }
           is InAppAdsSdkDebugAction.ApplovinIdAction -> updateState { state ->  reduceFieldFive(action, state)  }.also { repository.setAdMobSplashKey(action.value) }
           is InAppAdsSdkDebugAction.ApplovinKeyAction -> updateState { state ->  reduceFieldSix(action, state)  }.also { repository.setApplovinNativeKey(action.value) }
           is InAppAdsSdkDebugAction.GamUnitIdAction -> updateState { state ->  reduceFieldSeven(action, state)  }.also { repository.setGamNativeKey(action.value) }
           is InAppAdsSdkDebugAction.AdmobKeyAction -> updateState { state ->  reduceFieldNine(action, state)  }.also { repository.setAdMobNativeKey(action.value) }
           is InAppAdsSdkDebugAction.AdmobIdAction -> updateState { state ->  reduceFieldNineteen(action, state)  }.also { repository.setAdMobAdaptiveKey(action.value) }
           is InAppAdsSdkDebugAction.AdmobFlagAction -> updateState { state ->  reduceFieldTwentyThree(action, state)  }.also { repository.setAdMobNativeFill(action.flag) }
           is InAppAdsSdkDebugAction.AdmobActiveAction -> updateState { state ->  reduceFieldTwentyOne(action, state)  }.also { repository.setAdMobAdaptiveFill(action.flag) }
           is InAppAdsSdkDebugAction.AdmobBannerFlagAction -> updateState { state ->  reduceFieldTwentyFive(action, state)  }.also { repository.setAdMobSplashFill(action.flag) }
           is InAppAdsSdkDebugAction.InterstitialKeyAction -> updateState { state ->  reduceFieldEleven(action, state)  }.also { repository.setInterstitialApplovinKey(action.value) }
           is InAppAdsSdkDebugAction.AppOpenFlagAction -> updateState { state ->  reduceFieldTwentyTwo(action, state)  }.also { repository.setAppOpenFill(action.flag) }
           is InAppAdsSdkDebugAction.AppOpenIdAction -> updateState { state ->  reduceFieldTwelve(action, state)  }.also { repository.setAppOpenKey(action.value) }
           is InAppAdsSdkDebugAction.InterstitialFlagAction -> updateState { state ->  reduceFieldTwentyFour(action, state)  }.also { repository.setInterstitialApplovinFill(action.flag) }
           is InAppAdsSdkDebugAction.InterstitialIdAction -> updateState { state ->  reduceFieldThirteen(action, state)  }.also { repository.setInterstitialGamKey(action.value) }
           is InAppAdsSdkDebugAction.InterstitialBannerFlagAction -> updateState { state ->  reduceFieldTwentySeven(action, state)  }.also { repository.setInterstitialGamFill(action.flag) }
           is InAppAdsSdkDebugAction.InterstitialUnitAction -> updateState { state ->  reduceFieldFourteen(action, state)  }.also { repository.setGamAdaptiveKey(action.value) }
           is InAppAdsSdkDebugAction.SecondaryProviderAction -> updateState { state ->  reduceFieldThirty(action, state)  }.also { repository.setSecondaryAdType(action.type) }
           is InAppAdsSdkDebugAction.ProviderSelectAction -> updateState { state ->  reduceFieldTwentyNine(action, state)  }.also { repository.setPrimaryAdType(action.type) }
           is InAppAdsSdkDebugAction.AdKeyValueAction -> updateState { state ->  reduceFieldTwentyEight(action, state)  }.also { repository.setLoadingMode(action.value) }
           is InAppAdsSdkDebugAction.BannerKeyAction -> updateState { state ->  reduceFieldTwo(action, state)  }.also { repository.setInitialBackFillDelay(action.value) }
           is InAppAdsSdkDebugAction.SecondaryKeyAction -> updateState { state ->  reduceFieldOne(action, state)  }.also { repository.setFailThreshold(action.value) }
           is InAppAdsSdkDebugAction.AdKeysNameAction -> updateState { state ->  reduceFieldFour(action, state)  }.also { repository.setBackFillDelay(action.value) }
           is InAppAdsSdkDebugAction.AdKeysCustomFlagAction -> updateState { state ->  reduceFieldFifteen(action, state)  }.also { repository.setInterstitialReload(action.flag) }
           is InAppAdsSdkDebugAction.NativeKeyAction -> updateState { state ->  reduceFieldZero(action, state)  }.also { repository.setPreloadAmount(action.value) }
           is InAppAdsSdkDebugAction.AdKeysEnabledAction -> updateState { state ->  reduceFieldSixteen(action, state)  }.also { repository.setPreloadEnabled(action.flag) }
           is InAppAdsSdkDebugAction.OpenCreativeDebugAction -> onOpenApplovinCreativeDebug()
           is InAppAdsSdkDebugAction.DefaultAction ->  {
               // Reset must come before the reload so that loadState reads the values left by the
               // reset. In the other order the screen would keep showing the old settings until
               // the next reload.
               repository.reset()
               loadState()
           }
           is InAppAdsSdkDebugAction.ClearAction -> onOpenApplovinDebug()
           is InAppAdsSdkDebugAction.KeyStateAction -> onShareLogs(action.logs)
       }
   }

   /**
    * Pure one-field reducers: each returns a copy of the state with one field replaced by the
    * action's payload. The numbers in their names do not follow the field order in AdState.
    */
   private companion object {
      fun reduceFieldOne(action: InAppAdsSdkDebugAction.SecondaryKeyAction, state: AdState) = state.copy(failThreshold = action.value)
      fun reduceFieldTwo(action: InAppAdsSdkDebugAction.BannerKeyAction, state: AdState) = state.copy(initialBackFillDelay = action.value)
      fun reduceFieldFour(action: InAppAdsSdkDebugAction.AdKeysNameAction, state: AdState) = state.copy(backFillDelay = action.value)
      fun reduceFieldFive(action: InAppAdsSdkDebugAction.ApplovinIdAction, state: AdState) = state.copy(adMobSplashKey = action.value)
      fun reduceFieldSix(action: InAppAdsSdkDebugAction.ApplovinKeyAction, state: AdState) = state.copy(applovinNativeKey = action.value)
      fun reduceFieldSeven(action: InAppAdsSdkDebugAction.GamUnitIdAction, state: AdState) = state.copy(gamNativeKey = action.value)
      fun reduceFieldNine(action: InAppAdsSdkDebugAction.AdmobKeyAction, state: AdState) = state.copy(adMobNativeKey = action.value)
      fun reduceFieldEleven(action: InAppAdsSdkDebugAction.InterstitialKeyAction, state: AdState) = state.copy(interstitialApplovinKey = action.value)
      fun reduceFieldTwelve(action: InAppAdsSdkDebugAction.AppOpenIdAction, state: AdState) = state.copy(appOpenKey = action.value)
      fun reduceFieldThirteen(action: InAppAdsSdkDebugAction.InterstitialIdAction, state: AdState) = state.copy(interstitialGamKey = action.value)
      fun reduceFieldFourteen(action: InAppAdsSdkDebugAction.InterstitialUnitAction, state: AdState) = state.copy(gamAdaptiveKey = action.value)
      fun reduceFieldFifteen(action: InAppAdsSdkDebugAction.AdKeysCustomFlagAction, state: AdState) = state.copy(interstitialReload = action.flag)
      fun reduceFieldSixteen(action: InAppAdsSdkDebugAction.AdKeysEnabledAction, state: AdState) = state.copy(preloadEnabled = action.flag)
      fun reduceFieldEighteen(action: InAppAdsSdkDebugAction.GamFlagAction, state: AdState) = state.copy(gamNativeFill = action.flag)
      fun reduceFieldNineteen(action: InAppAdsSdkDebugAction.AdmobIdAction, state: AdState) = state.copy(adMobAdaptiveKey = action.value)
      fun reduceFieldTwentyOne(action: InAppAdsSdkDebugAction.AdmobActiveAction, state: AdState) = state.copy(adMobAdaptiveFill = action.flag)
      fun reduceFieldTwentyTwo(action: InAppAdsSdkDebugAction.AppOpenFlagAction, state: AdState) = state.copy(appOpenFill = action.flag)
      fun reduceFieldTwentyFour(action: InAppAdsSdkDebugAction.InterstitialFlagAction, state: AdState) = state.copy(interstitialApplovinFill = action.flag)
      fun reduceFieldTwentyFive(action: InAppAdsSdkDebugAction.AdmobBannerFlagAction, state: AdState) = state.copy(adMobSplashFill = action.flag)
      fun reduceFieldTwentySix(action: InAppAdsSdkDebugAction.ApplovinSdkFlagAction, state: AdState) = state.copy(gamAdaptiveFill = action.flag)
      fun reduceFieldTwentySeven(action: InAppAdsSdkDebugAction.InterstitialBannerFlagAction, state: AdState) = state.copy(interstitialGamFill = action.flag)
      fun reduceFieldTwentyEight(action: InAppAdsSdkDebugAction.AdKeyValueAction, state: AdState) = state.copy(loadingMode = action.value)
      /**
       * Written back through setPrimaryAdType, but loadState reads it with
       * getAdTypeForVariant(AdVariant.PRIMARY).
       */
      fun reduceFieldTwentyNine(action: InAppAdsSdkDebugAction.ProviderSelectAction, state: AdState) = state.copy(primaryAdType = action.type)
      /**
       * Written back through setSecondaryAdType, but loadState reads it with
       * getAdTypeForVariant(AdVariant.SECONDARY).
       */
      fun reduceFieldThirty(action: InAppAdsSdkDebugAction.SecondaryProviderAction, state: AdState) = state.copy(secondaryAdType = action.type)
      fun reduceFieldTwentyThree(action: InAppAdsSdkDebugAction.AdmobFlagAction, state: AdState) = state.copy(adMobNativeFill = action.flag)
      fun reduceFieldZero(action: InAppAdsSdkDebugAction.NativeKeyAction, state: AdState) = state.copy(preloadAmount = action.value)
      fun reduceFlagOne(action: InAppAdsSdkDebugAction.ApplovinFlagAction, state: AdState) = state.copy(applovinNativeFill = action.flag)
   }
}
