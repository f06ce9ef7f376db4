/*
 * Serves the ads SDK's settings by layering debug overrides from debugConfig over remote values in
 * adConfig, aftercallConfig and the ad profiles held by AdRepository. Most getters treat null (for
 * toggles, ad types and load mode) or a blank string (for delays, amounts and unit keys) as unset
 * and then fall back; the fill flags have no fallback. Setters write overrides into debugConfig
 * and mark it as set, and reset() clears them so every fallback applies again. The application
 * singleton and its configs are fetched once at construction. observeAdSdkDebugLog streams a
 * separate debug-log preference as a Flow.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

import com.calldorado.CalldoradoApplication
import com.calldorado.configs.AdConfig
import com.calldorado.configs.HostAppConfig
import com.calldorado.configs.AftercallConfig
import com.calldorado.configs.DebugConfig

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

/**
 * Holds no copies of setting values: each getter asks the config objects or AdRepository again on
 * every read, so a setter's write is seen by the next get.
 */
class AdSettingsStore(
    private val context: Context
) : AdSettings {
    /**
     * Looked up once from the context; the four config fields below are read from it here and kept
     * for the life of this instance.
     */
    private val calldoradoApplication = CalldoradoApplication.getInstance(context)
    private val hostAppConfig: HostAppConfig = calldoradoApplication.configs.hostAppConfig
    private val debugConfig: DebugConfig = calldoradoApplication.configs.debugConfig
    private val aftercallConfig: AftercallConfig = calldoradoApplication.configs.aftercallConfig
    private val adConfig: AdConfig = calldoradoApplication.configs.adConfig
    /**
     * Private preferences named "calldorado.banners", opened at construction and, within this
     * class, used only by AdRepository.
     */
    private val adSharedPreferences =
        context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE)
    /**
     * Source of the ad profiles; getAdType and each unit-key getter call getProfiles() on every
     * read and pick the profile named incomingKey.
     */
    private val adRepository = AdRepository(
        calldoradoApplication,
        adSharedPreferences,
        hostAppConfig,
        debugConfig,
        aftercallConfig
    )

    // Name of the profile whose ad units are used when no debug override is set
    val incomingKey = AdConstants.AdKeyValue.INCOMING.value

    fun getContext(): Context = context

    /**
     * Fill flags come straight from debugConfig with no fallback; reset() sets all eight back to
     * true.
     */
    override val shouldApplovinNativeFill: Boolean
        get() = debugConfig.isCdoApplovinNativeFill()

    override val shouldApplovinMrecFill: Boolean
        get() = debugConfig.isCdoApplovinMrecFill()

    override val shouldGamNativeFill: Boolean
        get() = debugConfig.isCdoGamNativeFill()

    /**
     * A non-null toggle wins: ENABLED gives true and any other stored state gives false. Only
     * null, which reset() writes, lets adConfig decide.
     */
    override val adMobReloadEnabled: Boolean
        get() = debugConfig.getCdoAdMobReloadToggle()?.let {
            it == ToggleState.ENABLED
        } ?: adConfig.isAdmobReloadEnabled()

    /**
     * Follows the same null-means-unset rule as adMobReloadEnabled, falling back to the aftercall
     * config.
     */
    override val preloadEnabled: Boolean
        get() = debugConfig.getCdoPreloadToggle()?.let {
            it == ToggleState.ENABLED
        } ?: aftercallConfig.isCdoAdsSdkPreloadEnabled()

    override val shouldGamMrecFill: Boolean
        get() = debugConfig.isCdoGamMrecFill()

    override val shouldGamAdaptiveFill: Boolean
        get() = debugConfig.isCdoGamAdaptiveFill()

    /**
     * ifBlank also treats whitespace-only text as unset, so a debug value of " " with an aftercall
     * delay of 3000 yields "3000".
     */
    override val backFillDelay: String
        get() = debugConfig.getCdoBackfillDelay().ifBlank {
            aftercallConfig.getCdoAdsSdkBackFillDelay().toString()
        }

    /**
     * Same blank-means-unset rule as backFillDelay, falling back to the aftercall initial delay.
     */
    override val initialBackFillDelay: String
        get() = debugConfig.getCdoInitialBackfillDelay().ifBlank {
            aftercallConfig.getCdoAdsSdkInitialBackFillDelay().toString()
        }

    /**
     * Same rule again; the fallback number is turned into text with toString.
     */
    override val adaptiveAdHeightPercentage: String
        get() = debugConfig.getCdoAdaptiveHeightPercentage().ifBlank {
            aftercallConfig.getCdoAdsSdkAdaptiveAdHeightPercentage().toString()
        }

    override val preloadAmount: String
        get() = debugConfig.getCdoPreloadAmount().ifBlank {
            aftercallConfig.getCdoAdsSdkPreloadAmount().toString()
        }

    /**
     * A stored loading type wins; otherwise the aftercall flag picks the mode, true giving
     * SEQUENTIAL and false PARALLEL.
     */
    override val loadMode: AdLoadingType
        get() = debugConfig.getCdoLoadingType() ?: aftercallConfig.isCdoAdsSdkLoadSequential().let {
            if (it) AdLoadingType.SEQUENTIAL else AdLoadingType.PARALLEL
        }

    /**
     * PRIMARY uses the first ad of the incoming profile and SECONDARY the second; a non-null
     * override for the variant is returned without reading any profile.
     */
    override fun getAdType(variant: AdVariant): AdProviderType {
        val typeFromPreference = when (variant) {
            AdVariant.PRIMARY -> {
                debugConfig.getCdoPrimaryAdType()
            }

            AdVariant.SECONDARY -> {
                debugConfig.getCdoSecondaryAdType()
            }
        }
        if (typeFromPreference != null) return typeFromPreference

        // Without an override, derive the type from the incoming profile's ad at this position
        val primaryIndex = when (variant) {
            AdVariant.PRIMARY -> 0
            AdVariant.SECONDARY -> 1
        }
        // If no profile is named incomingKey, or it holds too few ads for the index, model is null
        // and the result is Null.
        val list = adRepository.getProfiles()
        val incomingProfileList = list.find { profile ->
            profile.name == incomingKey
        }?.adProfileList
        val model = incomingProfileList?.getOrNull(primaryIndex)
        if (model != null) {
            return when {
                // Providers match by substring in this order, so a provider containing several of
                // these words takes the first branch. Example: SECONDARY with incoming ads [X, Y],
                // Y.provider "dfp_2" and Y.adSize "ADAPTIVE", gives GAM_ADAPTIVE; the same size
                // with provider "applovin" gives Null, since that branch has no ADAPTIVE case.
                model.provider.contains("applovin") -> when (model.adSize) {
                    "NATIVE" -> AdProviderType.APPLOVIN_NATIVE
                    "MEDIUM_RECTANGLE" -> AdProviderType.APPLOVIN_MREC
                    else -> AdProviderType.Null
                }

                model.provider.contains("dfp") -> when (model.adSize) {
                    "NATIVE" -> AdProviderType.GAM_NATIVE
                    "ADAPTIVE" -> AdProviderType.GAM_ADAPTIVE
                    "MEDIUM_RECTANGLE" -> AdProviderType.GAM_MREC
                    else -> AdProviderType.Null
                }

                model.provider.contains("admob") -> when (model.adSize) {
                    "NATIVE" -> AdProviderType.ADMOB_NATIVE
                    "ADAPTIVE" -> AdProviderType.ADMOB_ADAPTIVE
                    "MEDIUM_RECTANGLE" -> AdProviderType.ADMOB_MREC
                    else -> AdProviderType.Null
                }

                else -> AdProviderType.Null
            }
        }
        return AdProviderType.Null
    }

    /**
     * Lists every entry in declaration order, whatever is stored.
     */
    override val loadModes: List<AdLoadingType>
        get() = AdLoadingType.entries

    override val allAdTypes: List<AdProviderType>
        get() = AdProviderType.entries

    // The unit-key getters below fall back to the incoming profile, which must hold at least two ads
    override val gamNativeKey: String
        get() = debugConfig.getCdoGamNativeKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            // Because ifBlank and let are inline, these return statements leave the getter itself.
            // Fewer than two ads yields "" even when one matches, so a single dfp NATIVE entry
            // still gives "". With two or more, the first entry whose provider contains "dfp" and
            // whose adSize is "NATIVE" supplies its adUnitId, or "" if none matches.
            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("dfp") && adProfile.adSize == "NATIVE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""
        }

    /**
     * Same lookup as gamNativeKey, matching "dfp" with "ADAPTIVE".
     */
    override val gamAdaptiveKey: String
        get() = debugConfig.getCdoGamAdaptiveKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("dfp") && adProfile.adSize == "ADAPTIVE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""
        }

    /**
     * Same lookup as gamNativeKey, matching "dfp" with "MEDIUM_RECTANGLE".
     */
    override val gamMrecKey: String
        get() = debugConfig.getCdoGamMrecKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("dfp") && adProfile.adSize == "MEDIUM_RECTANGLE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""

        }

    /**
     * Same lookup as gamNativeKey, matching "admob" with "NATIVE".
     */
    override val adMobNativeKey: String
        get() = debugConfig.getCdoAdMobNativeKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("admob") && adProfile.adSize == "NATIVE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""
        }

    /**
     * Same lookup as gamNativeKey, matching "admob" with "ADAPTIVE".
     */
    override val adMobAdaptiveKey: String
        get() = debugConfig.getCdoAdMobAdaptiveKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("admob") && adProfile.adSize == "ADAPTIVE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""

        }

    /**
     * Same lookup as gamNativeKey, matching "admob" with "MEDIUM_RECTANGLE".
     */
    override val adMobMrecKey: String
        get() = debugConfig.getCdoAdMobMrecKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("admob") && adProfile.adSize == "MEDIUM_RECTANGLE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""

        }

    /**
     * Same lookup as gamNativeKey, matching "applovin" with "NATIVE".
     */
    override val applovinNativeKey: String
        get() = debugConfig.getCdoApplovinNativeKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("applovin") && adProfile.adSize == "NATIVE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""
        }

    /**
     * Same lookup as gamNativeKey, matching "applovin" with "MEDIUM_RECTANGLE".
     */
    override val applovinMrecKey: String
        get() = debugConfig.getCdoApplovinMrecKey().ifBlank {
            val list = adRepository.getProfiles()
            val incomingProfileList = list.find { profile ->
                profile.name == incomingKey
            }?.adProfileList

            return incomingProfileList?.let {
                if (it.size >= 2) {
                    return it.find { adProfile ->
                        adProfile.provider.contains("applovin") && adProfile.adSize == "MEDIUM_RECTANGLE"
                    }?.adUnitId ?: ""
                }
                ""
            } ?: ""
        }

    /**
     * Unlike the other delays, the fallback comes from adConfig rather than aftercallConfig.
     */
    override val adMobReloadDelay: String
        get() = debugConfig.getCdoAdMobReloadDelay().ifBlank() {
            adConfig.getAdmobReloadDelay().toString()
        }

    /**
     * Blank-means-unset like the delays, with the aftercall threshold turned into text.
     */
    override val failThreshold: String
        get() = debugConfig.getCdoFailThreshold().ifBlank {
            aftercallConfig.getCdoAdsSdkFailThreshold().toString()
        }

    override val shouldAdMobNativeFill: Boolean
        get() = debugConfig.isCdoAdMobNativeFill()

    override val shouldAdMobAdaptiveFill: Boolean
        get() = debugConfig.isCdoAdMobAdaptiveFill()

    // Emits the current debug log, then every later change of it
    override fun observeAdSdkDebugLog(): Flow<String> = callbackFlow {
        // Reads a separate preferences file, not the banner preferences; each collection opens it
        // and registers its own listener.
        val debugPreferences = context.getSharedPreferences(
            "cdo_config_debug",
            Context.MODE_PRIVATE
        )
        // A missing entry gives "", so every collector gets a first value at once.
        val initialLog = debugPreferences.getString("adSdkDebugLog", "") ?: ""
        // trySend does not suspend; because the flow is buffered without limit below, values are
        // not dropped for lack of room while the flow is open.
        trySend(initialLog)

        // Fires for every key written to the file; onDebugPreferenceChanged filters down to the
        // log key.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            onDebugPreferenceChanged(
                preferences = preferences,
                key = key
            )
        }

        // SharedPreferences keeps listeners only weakly; the reference captured by the awaitClose
        // block keeps this one reachable until the flow ends.
        debugPreferences.registerOnSharedPreferenceChangeListener(listener)
        // Suspends until the collector cancels or the channel closes, then removes the listener so
        // later writes stop reaching it.
        awaitClose {
            unregisterListener(
                preferences = debugPreferences,
                listener = listener
            )
        }
    }.buffer(Channel.UNLIMITED)

    /**
     * An extension on ProducerScope so it can call trySend on the flow's channel. A null key or
     * any other key is ignored, and each change re-emits the whole current log, not just the added
     * part.
     */
    private fun ProducerScope<String>.onDebugPreferenceChanged(
        preferences: SharedPreferences,
        key: String?
    ) {
        if (key != "adSdkDebugLog") return
        val log = preferences.getString(key, "") ?: ""
        trySend(log)
    }

    /**
     * Counterpart of the registration in observeAdSdkDebugLog, run from its awaitClose block.
     */
    private fun unregisterListener(
        preferences: SharedPreferences,
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * The only fill flag exposed as a function rather than a property; like the others, it has no
     * fallback.
     */
    override fun shouldAdMobMrecFill(): Boolean {
        return debugConfig.isCdoAdMobMrecFill()
    }

    /**
     * Every setter pairs its write with setDebugConfigSet(true), and reset() is the only place
     * that writes setDebugConfigSet(false). New setters should keep that pairing. The order of the
     * two calls varies between setters.
     */
    override fun setShouldAdMobNativeFill(enabled: Boolean) {
        debugConfig.setCdoAdMobNativeFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * Key setters store the text as given; writing "" or blank text makes applovinNativeKey fall
     * back to the profiles again.
     */
    override fun setApplovinNativeKey(applovinNativeKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoApplovinNativeKey(applovinNativeKey)
    }

    override fun setGamNativeKey(gamNativeKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoGamNativeKey(gamNativeKey)
    }

    /**
     * Stores an explicit state, so preloadEnabled stops consulting aftercallConfig until reset()
     * writes null.
     */
    override fun setPreloadEnabled(enabled: Boolean) {
        debugConfig.setCdoPreloadToggle(if(enabled) ToggleState.ENABLED else ToggleState.DISABLED)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * Once this is non-null, getAdType(PRIMARY) returns it without looking at the profiles.
     */
    override fun setPrimaryAdType(typeValue: AdProviderType) {
        debugConfig.setCdoPrimaryAdType(typeValue)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * The secondary counterpart of setPrimaryAdType, read by getAdType(SECONDARY).
     */
    override fun setSecondaryAdType(typeValue: AdProviderType) {
        debugConfig.setCdoSecondaryAdType(typeValue)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setShouldApplovinNativeFill(flag: Boolean) {
        debugConfig.setCdoApplovinNativeFill(flag)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setShouldAdMobMrecFill(enabled: Boolean) {
        debugConfig.setCdoAdMobMrecFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * Nothing is checked here; a blank value is stored, and the getter then falls back to
     * aftercallConfig.
     */
    override fun setInitialBackFillDelay(value: String) {
        debugConfig.setCdoInitialBackfillDelay(value)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setFailThreshold(value: String) {
        debugConfig.setCdoFailThreshold(value)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * A non-null type overrides the aftercall sequential flag in loadMode.
     */
    override fun setLoadMode(type: AdLoadingType) {
        debugConfig.setCdoLoadingType(type)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setBackFillDelay(value: String) {
        debugConfig.setCdoBackfillDelay(value)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setShouldGamMrecFill(enabled: Boolean) {
        debugConfig.setCdoGamMrecFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setShouldGamAdaptiveFill(enabled: Boolean) {
        debugConfig.setCdoGamAdaptiveFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setShouldAdMobAdaptiveFill(enabled: Boolean) {
        debugConfig.setCdoAdMobAdaptiveFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setShouldApplovinMrecFill(enabled: Boolean) {
        debugConfig.setCdoApplovinMrecFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setShouldGamNativeFill(enabled: Boolean) {
        debugConfig.setCdoGamNativeFill(enabled)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * Like setPreloadEnabled; adConfig decides again only after reset().
     */
    override fun setAdMobReloadEnabled(enabled: Boolean) {
        debugConfig.setCdoAdMobReloadToggle(if(enabled) ToggleState.ENABLED else ToggleState.DISABLED)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setAdMobNativeKey(adMobNativeKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoAdMobNativeKey(adMobNativeKey)
    }

    override fun setAdMobAdaptiveKey(adMobAdaptiveKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoAdMobAdaptiveKey(adMobAdaptiveKey)
    }

    override fun setAdMobMrecKey(adMobMrecKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoAdMobMrecKey(adMobMrecKey)
    }

    override fun setGamAdaptiveKey(gamAdaptiveKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoGamAdaptiveKey(gamAdaptiveKey)
    }

    override fun setGamMrecKey(gamMrecKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoGamMrecKey(gamMrecKey)
    }

    override fun setApplovinMrecKey(applovinMrecKey: String) {
        debugConfig.setDebugConfigSet(true)
        debugConfig.setCdoApplovinMrecKey(applovinMrecKey)
    }

    /**
     * Stored text is returned by preloadAmount as is unless blank.
     */
    override fun setPreloadAmount(value: String) {
        debugConfig.setCdoPreloadAmount(value)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setAdMobReloadDelay(value: String) {
        debugConfig.setCdoAdMobReloadDelay(value)
        debugConfig.setDebugConfigSet(true)
    }

    override fun setAdaptiveAdHeightPercentage(value: String) {
        debugConfig.setCdoAdaptiveHeightPercentage(value)
        debugConfig.setDebugConfigSet(true)
    }

    /**
     * Restores the unset state. Flags become true, keys become "", so the key getters fall back
     * through ifBlank. Types, load mode and the toggle states become null, so their getters fall
     * back too. setDebugConfigSet(false) comes first.
     */
    override fun reset() {
        debugConfig.setDebugConfigSet(false)
        debugConfig.setCdoAdMobNativeFill(true)
        debugConfig.setCdoApplovinMrecFill(true)
        debugConfig.setCdoGamNativeFill(true)
        debugConfig.setCdoGamMrecFill(true)
        debugConfig.setCdoAdMobAdaptiveFill(true)
        debugConfig.setCdoAdMobMrecFill(true)
        debugConfig.setCdoApplovinNativeFill(true)
        debugConfig.setCdoGamAdaptiveFill(true)
        debugConfig.setCdoApplovinNativeKey("")
        debugConfig.setCdoApplovinMrecKey("")
        debugConfig.setCdoGamNativeKey("")
        debugConfig.setCdoGamMrecKey("")
        debugConfig.setCdoGamAdaptiveKey("")
        debugConfig.setCdoAdMobNativeKey("")
        debugConfig.setCdoAdMobAdaptiveKey("")
        debugConfig.setCdoAdMobMrecKey("")
        // With both type overrides null, getAdType derives types from the incoming profile again.
        debugConfig.setCdoSecondaryAdType(null)
        debugConfig.setCdoPrimaryAdType(null)
        // A null loading type hands loadMode back to the aftercall sequential flag.
        debugConfig.setCdoLoadingType(null)
        // Blank strings re-enable the ifBlank fallbacks of the threshold, preload amount, height
        // percentage and delay getters.
        debugConfig.setCdoFailThreshold("")
        debugConfig.setCdoPreloadAmount("")
        debugConfig.setCdoAdaptiveHeightPercentage("")
        debugConfig.setCdoAdMobReloadDelay("")
        debugConfig.setCdoBackfillDelay("")
        debugConfig.setCdoInitialBackfillDelay("")
        // Null toggles return preloadEnabled to aftercallConfig and adMobReloadEnabled to
        // adConfig.
        debugConfig.setCdoPreloadToggle(null)
        debugConfig.setCdoAdMobReloadToggle(null)
    }
}
