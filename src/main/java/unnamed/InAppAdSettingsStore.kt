/*
 * Holds the in-app ad debug settings and decides which value wins for each one. Each getter first
 * reads an override from debugConfig. When that override is blank or null, it falls back to
 * hostAppConfig or to the ad unit IDs in the zones from bannerRepository.getProfiles(). Setters
 * write an override through debugConfig and mark the debug config as set, and reset() clears the
 * overrides so the fallbacks apply again. debugLogFlow streams one preference string as it
 * changes. The three config objects are taken once at construction, so every method works on the
 * same instances.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.calldorado.CalldoradoApplication
import com.calldorado.configs.HostAppConfig
import com.calldorado.configs.DebugConfig
import com.calldorado.configs.AftercallConfig

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow

@StabilityInferred(parameters = 0)
class InAppAdSettingsStore(private val context: Context) : InAppAdSettings {
    /**
     * The config objects below are read from this instance once, when the store is built. If
     * configs later returned different objects, this store would keep using the ones it captured
     * here.
     */
    private val calldoradoApplication: CalldoradoApplication = CalldoradoApplication.getInstance(context)
    private val hostAppConfig: HostAppConfig = calldoradoApplication.configs.hostAppConfig
    private val debugConfig: DebugConfig = calldoradoApplication.configs.debugConfig
    private val aftercallConfig: AftercallConfig = calldoradoApplication.configs.aftercallConfig
    /**
     * A private preferences file that is handed only to AdRepository; this class never reads it
     * directly.
     */
    private val adSharedPreferences = context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE)
    /**
     * This is the only source of ad zones for the key getters and for getAdTypeForVariant. Each of
     * those calls getProfiles() again on every call, so results follow whatever the repository
     * returns at that moment.
     */
    private val bannerRepository: AdRepository = AdRepository(
        calldoradoApplication,
        adSharedPreferences,
        hostAppConfig,
        debugConfig,
        aftercallConfig
    )

    /**
     * The getter builds a new cold flow on each access. Each collector registers its own listener
     * and first receives the current value, then every later change to that one key.
     */
    override val debugLogFlow: Flow<String>
        get() = channelFlow {
            // This is a different preferences file from adSharedPreferences. Only the
            // "inAppAdSdkDebugLog" entry in it is watched.
            val sharedPreferences =
                context.getSharedPreferences("cdo_config_debug", Context.MODE_PRIVATE)
            // A missing entry, or a null from the platform call, becomes "", so the first value a
            // collector sees is never null.
            val initialValue = sharedPreferences.getString("inAppAdSdkDebugLog", "") ?: ""
            // buffer(Channel.UNLIMITED) fuses into this channelFlow's channel and makes it
            // unbounded. trySend therefore fails only once the channel is closed, so no value is
            // dropped for lack of space.
            trySend(initialValue)

            // Changes to other keys in the same file are ignored. A null key is not equal to the
            // watched name, so such a callback sends nothing.
            val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
                if (key == "inAppAdSdkDebugLog") {
                    val newValue = prefs.getString(key, "") ?: ""
                    trySend(newValue)
                }
            }
            // SharedPreferences keeps listeners only weakly. The awaitClose lambda below still
            // refers to this listener, which keeps it reachable while the flow is collected.
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            // awaitClose suspends until the collector cancels or the channel closes, then
            // unregisters the listener. Without it the block would return and the flow would end
            // after the first value, with the listener left registered.
            awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }.buffer(Channel.UNLIMITED)

    /**
     * These three lists are simply every constant of each enum, in declaration order, with no
     * filtering.
     */
    override val inAppProviderTypes: List<InAppAdsSdkProviderType>
        get() = InAppAdsSdkProviderType.entries

    override val adTypes: List<AdProviderType>
        get() = AdProviderType.entries

    override val loadingTypes: List<AdLoadingType>
        get() = AdLoadingType.entries

    /**
     * Every setter in this class calls setDebugConfigSet(true), and reset() is the only place that
     * passes false. Key setters call it before storing the value, and flag setters call it after.
     */
    override fun setAppOpenKey(appOpenKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppAppOpenKey(appOpenKey)
    }

    override fun isAppOpenFill(): Boolean {
        return debugConfig.isInAppAppOpenFill()
    }

    override fun setGamNativeFill(flag: Boolean) {
        debugConfig.setInAppGamNativeFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setGamAdaptiveFill(flag: Boolean) {
        debugConfig.setInAppGamAdaptiveFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * A saved key wins unless it is blank, and whitespace-only counts as unset. The template
     * renders whatever getInAppAdsSdkPreloadAmount() returns as text, so a null would come out
     * as "null".
     */
    override fun getPreloadAmount(): String {
        val savedKey = debugConfig.getInAppPreloadAmount()
        if (savedKey.isNotBlank()) return savedKey
        return "${hostAppConfig.getInAppAdsSdkPreloadAmount()}"
    }

    override fun setInterstitialReload(flag: Boolean) {
        // The Boolean becomes ENABLED or DISABLED, so this setter can never store null. Only
        // reset() stores null, and null is what makes isInterstitialReload fall back to the host
        // app config.
        debugConfig.setInAppInterstitialReloadToggle(if (flag) ToggleState.ENABLED else ToggleState.DISABLED)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setPreloadEnabled(flag: Boolean) {
        // This is paired with isPreloadEnabled. After any call here, the getter ignores
        // isInAppAdsSdkReload() until reset().
        debugConfig.setInAppPreloadToggle(if (flag) ToggleState.ENABLED else ToggleState.DISABLED)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setAdMobSplashFill(flag: Boolean) {
        debugConfig.setInAppAdMobSplashFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setAdMobNativeFill(flag: Boolean) {
        debugConfig.setInAppAdMobNativeFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setAdMobAdaptiveFill(flag: Boolean) {
        debugConfig.setInAppAdMobAdaptiveFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setInterstitialApplovinFill(flag: Boolean) {
        debugConfig.setInAppInterstitialApplovinFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setInterstitialGamFill(flag: Boolean) {
        debugConfig.setInAppInterstitialGamFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setAdMobNativeKey(adMobNativeKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppAdMobNativeKey(adMobNativeKey)
    }

    override fun setAdMobSplashKey(adMobSplashKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppAdMobSplashKey(adMobSplashKey)
    }

    override fun setAdMobAdaptiveKey(adMobAdaptiveKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppAdMobAdaptiveKey(adMobAdaptiveKey)
    }

    override fun setApplovinNativeKey(applovinNativeKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppApplovinNativeKey(applovinNativeKey)
    }

    override fun setInterstitialApplovinKey(interstitialApplovinKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppInterstitialApplovinKey(interstitialApplovinKey)
    }

    override fun setAppOpenFill(enabled: Boolean) {
        debugConfig.setInAppAppOpenFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setInterstitialGamKey(interstitialGamKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppInterstitialGamKey(interstitialGamKey)
    }

    override fun setGamAdaptiveKey(gamAdaptiveKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppGamAdaptiveKey(gamAdaptiveKey)
    }

    override fun setGamNativeKey(gamNativeKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setInAppGamNativeKey(gamNativeKey)
    }

    /**
     * Any value stored here is returned as-is by getAdTypeForVariant(PRIMARY). AdProviderType.Null
     * is an ordinary constant, not a Kotlin null, so storing it still bypasses the zone lookup.
     */
    override fun setPrimaryAdType(typeValue: AdProviderType) {
        debugConfig.setInAppPrimaryAdType(typeValue)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * The string is stored unchecked. Passing "" or "  " marks the debug config as set, yet
     * getPreloadAmount still treats the value as unset and returns the host value.
     */
    override fun setPreloadAmount(value: String) {
        debugConfig.setInAppPreloadAmount(value)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * The same rule applies to the fail threshold and to both backfill delays below. Only a
     * non-blank string overrides the matching hostAppConfig value.
     */
    override fun setFailThreshold(value: String) {
        debugConfig.setInAppFailThreshold(value)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setSecondaryAdType(typeValue: AdProviderType) {
        debugConfig.setInAppSecondaryAdType(typeValue)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setBackFillDelay(value: String) {
        debugConfig.setInAppBackfillDelay(value)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setApplovinNativeFill(flag: Boolean) {
        debugConfig.setInAppApplovinNativeFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * Once a mode is stored, getLoadingMode stops consulting isInAppAdsSdkLoadSequential() until
     * reset() stores null.
     */
    override fun setLoadingMode(type: AdLoadingType) {
        debugConfig.setInAppLoadingType(type)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setInitialBackFillDelay(value: String) {
        debugConfig.setInAppInitialBackfillDelay(value)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * Example: if the saved value is "  " and getInAppAdsSdkFailThreshold() returns 3, the blank
     * check fails and the method returns "3".
     */
    override fun getFailThreshold(): String {
        val savedKey = debugConfig.getInAppFailThreshold()
        if (savedKey.isNotBlank()) return savedKey
        return "${hostAppConfig.getInAppAdsSdkFailThreshold()}"
    }

    override fun getBackFillDelay(): String {
        val savedKey = debugConfig.getInAppBackfillDelay()
        if (savedKey.isNotBlank()) return savedKey
        return "${hostAppConfig.getInAppAdsSdkBackFillDelay()}"
    }

    override fun getInitialBackFillDelay(): String {
        val savedKey = debugConfig.getInAppInitialBackfillDelay()
        if (savedKey.isNotBlank()) return savedKey
        return "${hostAppConfig.getInAppAdsSdkInitialBackFillDelay()}"
    }

    /**
     * This uses the first zone named "in_app_splash", then the first profile whose provider
     * contains "admob". The match is a case-sensitive substring test. A missing zone or profile
     * yields "", the same result as an empty adUnitId.
     */
    override fun getAdMobSplashKey(): String {
        val savedKey = debugConfig.getInAppAdMobSplashKey()
        if (savedKey.isNotBlank()) return savedKey
        val splashZone = bannerRepository.getProfiles().find { it.name == "in_app_splash" }
        val admobProfile = splashZone?.adProfileList?.find { it.provider.contains("admob") }
        return admobProfile?.adUnitId ?: ""
    }

    override fun getInterstitialGamKey(): String {
        val savedKey = debugConfig.getInAppInterstitialGamKey()
        if (savedKey.isNotBlank()) return savedKey
        // Both interstitial key getters read the "in_app_interstitial" zone. The GAM key comes
        // from a provider containing "dfp", and the AppLovin key from one containing "applovin".
        val interstitialZone = bannerRepository.getProfiles().find { it.name == "in_app_interstitial" }
        val gamProfile = interstitialZone?.adProfileList?.find { it.provider.contains("dfp") }
        return gamProfile?.adUnitId ?: ""
    }

    override fun getInterstitialApplovinKey(): String {
        val savedKey = debugConfig.getInAppInterstitialApplovinKey()
        if (savedKey.isNotBlank()) return savedKey
        val interstitialZone = bannerRepository.getProfiles().find { it.name == "in_app_interstitial" }
        val applovinProfile = interstitialZone?.adProfileList?.find { it.provider.contains("applovin") }
        return applovinProfile?.adUnitId ?: ""
    }

    override fun getAppOpenKey(): String {
        val savedKey = debugConfig.getInAppAppOpenKey()
        if (savedKey.isNotBlank()) return savedKey
        // The app-open key comes only from a "dfp" profile in the "in_app_open_app" zone. Profiles
        // from other providers in that zone are never used.
        val openAppZone = bannerRepository.getProfiles().find { it.name == "in_app_open_app" }
        val gamProfile = openAppZone?.adProfileList?.find { it.provider.contains("dfp") }
        return gamProfile?.adUnitId ?: ""
    }

    override fun getAdMobNativeKey(): String {
        val savedKey = debugConfig.getInAppAdMobNativeKey()
        if (savedKey.isNotBlank()) return savedKey
        // The five getters from here on all search "in_app_one" and need an exact, case-sensitive
        // adSize of "NATIVE" or "ADAPTIVE". find keeps only the first matching profile, so later
        // duplicates are ignored.
        val oneZone = bannerRepository.getProfiles().find { it.name == "in_app_one" }
        val admobNativeProfile = oneZone?.adProfileList?.find { it.provider.contains("admob") && it.adSize == "NATIVE" }
        return admobNativeProfile?.adUnitId ?: ""
    }

    override fun getAdMobAdaptiveKey(): String {
        val savedKey = debugConfig.getInAppAdMobAdaptiveKey()
        if (savedKey.isNotBlank()) return savedKey
        val oneZone = bannerRepository.getProfiles().find { it.name == "in_app_one" }
        val admobAdaptiveProfile = oneZone?.adProfileList?.find { it.provider.contains("admob") && it.adSize == "ADAPTIVE" }
        return admobAdaptiveProfile?.adUnitId ?: ""
    }

    override fun getApplovinNativeKey(): String {
        val savedKey = debugConfig.getInAppApplovinNativeKey()
        if (savedKey.isNotBlank()) return savedKey
        val oneZone = bannerRepository.getProfiles().find { it.name == "in_app_one" }
        val applovinNativeProfile = oneZone?.adProfileList?.find { it.provider.contains("applovin") && it.adSize == "NATIVE" }
        return applovinNativeProfile?.adUnitId ?: ""
    }

    override fun getGamAdaptiveKey(): String {
        val savedKey = debugConfig.getInAppGamAdaptiveKey()
        if (savedKey.isNotBlank()) return savedKey
        val oneZone = bannerRepository.getProfiles().find { it.name == "in_app_one" }
        val dfpAdaptiveProfile = oneZone?.adProfileList?.find { it.provider.contains("dfp") && it.adSize == "ADAPTIVE" }
        return dfpAdaptiveProfile?.adUnitId ?: ""
    }

    override fun getGamNativeKey(): String {
        val savedKey = debugConfig.getInAppGamNativeKey()
        if (savedKey.isNotBlank()) return savedKey
        val oneZone = bannerRepository.getProfiles().find { it.name == "in_app_one" }
        val dfpNativeProfile = oneZone?.adProfileList?.find { it.provider.contains("dfp") && it.adSize == "NATIVE" }
        return dfpNativeProfile?.adUnitId ?: ""
    }

    override fun isPreloadEnabled(): Boolean {
        // The when covers both enum states and null. Null means no override is stored, so the host
        // app config decides.
        return when (debugConfig.getInAppPreloadToggle()) {
            ToggleState.ENABLED -> true
            ToggleState.DISABLED -> false
            null -> hostAppConfig.isInAppAdsSdkReload()
        }
    }

    override fun isInterstitialReload(): Boolean {
        return when (debugConfig.getInAppInterstitialReloadToggle()) {
            ToggleState.ENABLED -> true
            ToggleState.DISABLED -> false
            null -> hostAppConfig.isInAppAdsSdkInterstitialReload()
        }
    }

    override fun getAdTypeForVariant(variant: AdVariant): AdProviderType {
        // PRIMARY and SECONDARY each have their own stored override. Only a non-null saved value
        // skips the zone lookup.
        val savedKey = when (variant) {
            AdVariant.PRIMARY -> debugConfig.getInAppPrimaryAdType()
            AdVariant.SECONDARY -> debugConfig.getInAppSecondaryAdType()
        }
        if (savedKey != null) return savedKey
        // The variant picks a position in the "in_app_one" profile list. With fewer profiles than
        // needed, getOrNull returns null and the result is AdProviderType.Null. Example: the list
        // [dfp/ADAPTIVE, applovin/ADAPTIVE] gives GAM_ADAPTIVE for PRIMARY. It gives Null for
        // SECONDARY, because AppLovin maps only NATIVE.
        val index = if (variant == AdVariant.PRIMARY) 0 else 1
        return bannerRepository.getProfiles().find { it.name == "in_app_one" }?.adProfileList?.getOrNull(index)?.let {
            // The branches are checked in order: applovin, then dfp, then admob. A provider string
            // containing more than one of these names takes the first branch that matches.
            when {
                it.provider.contains("applovin") -> if (it.adSize == "NATIVE") AdProviderType.APPLOVIN_NATIVE else AdProviderType.Null
                it.provider.contains("dfp") -> when(it.adSize) {
                    "NATIVE" -> AdProviderType.GAM_NATIVE
                    "ADAPTIVE" -> AdProviderType.GAM_ADAPTIVE
                    else -> AdProviderType.Null
                }
                it.provider.contains("admob") -> when(it.adSize) {
                    "NATIVE" -> AdProviderType.ADMOB_NATIVE
                    "ADAPTIVE" -> AdProviderType.ADMOB_ADAPTIVE
                    else -> AdProviderType.Null
                }
                else -> AdProviderType.Null
            }
        } ?: AdProviderType.Null
    }

    /**
     * The fill getters read debugConfig only and have no host or zone fallback. After reset() each
     * of them returns true.
     */
    override fun isGamNativeFill(): Boolean {
        return debugConfig.isInAppGamNativeFill()
    }

    override fun isGamAdaptiveFill(): Boolean {
        return debugConfig.isInAppGamAdaptiveFill()
    }

    override fun isAdMobSplashFill(): Boolean {
        return debugConfig.isInAppAdMobSplashFill()
    }

    override fun isApplovinNativeFill(): Boolean {
        return debugConfig.isInAppApplovinNativeFill()
    }

    override fun isInterstitialApplovinFill(): Boolean {
        return debugConfig.isInAppInterstitialApplovinFill()
    }

    override fun isAdMobNativeFill(): Boolean {
        return debugConfig.isInAppAdMobNativeFill()
    }

    override fun isAdMobAdaptiveFill(): Boolean {
        return debugConfig.isInAppAdMobAdaptiveFill()
    }

    override fun isInterstitialGamFill(): Boolean {
        return debugConfig.isInAppInterstitialGamFill()
    }

    override fun getLoadingMode(): AdLoadingType {
        // A saved mode wins. Otherwise isInAppAdsSdkLoadSequential() being true selects
        // SEQUENTIAL and false selects PARALLEL.
        return debugConfig.getInAppLoadingType() ?: if (hostAppConfig.isInAppAdsSdkLoadSequential()) AdLoadingType.SEQUENTIAL else AdLoadingType.PARALLEL
    }

    /**
     * Passes false to setDebugConfigSet first, then turns every boolean switch back to true and
     * empties every stored key. The enum choices are set to null so that the getters above fall
     * back to the host app config and the ad zones.
     */
    override fun reset() {
        debugConfig.setDebugConfigSet(false)
        debugConfig.setInAppApplovinNativeFill(true)
        debugConfig.setInAppAppOpenFill(true)
        debugConfig.setInAppAdMobAdaptiveFill(true)
        debugConfig.setInAppInterstitialGamFill(true)
        debugConfig.setInAppGamNativeFill(true)
        debugConfig.setInAppGamAdaptiveFill(true)
        debugConfig.setInAppAdMobSplashFill(true)
        debugConfig.setInAppAdMobNativeFill(true)
        debugConfig.setInAppInterstitialApplovinFill(true)
        // Empty strings are exactly what the string getters treat as unset. After this, every key
        // and numeric getter returns a zone ad unit ID or a hostAppConfig value instead of an
        // override.
        debugConfig.setInAppApplovinNativeKey("")
        debugConfig.setInAppGamNativeKey("")
        debugConfig.setInAppGamAdaptiveKey("")
        debugConfig.setInAppAdMobNativeKey("")
        debugConfig.setInAppAdMobSplashKey("")
        debugConfig.setInAppAdMobAdaptiveKey("")
        debugConfig.setInAppAppOpenKey("")
        debugConfig.setInAppInterstitialApplovinKey("")
        debugConfig.setInAppInterstitialGamKey("")
        debugConfig.setInAppPreloadAmount("")
        debugConfig.setInAppInitialBackfillDelay("")
        debugConfig.setInAppFailThreshold("")
        debugConfig.setInAppBackfillDelay("")
        debugConfig.setInAppPrimaryAdType(null)
        debugConfig.setInAppSecondaryAdType(null)
        debugConfig.setInAppLoadingType(null)
        debugConfig.setInAppInterstitialReloadToggle(null)
        debugConfig.setInAppPreloadToggle(null)
    }
    /**
     * Returns the constructor's context. That same context was used to look up
     * CalldoradoApplication and to open both preferences files.
     */
    fun getContext(): Context {
            return context
    }
}
