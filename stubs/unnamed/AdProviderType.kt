// Stand-in for the ads SDK's debug model: the ad unit a provider slot (primary/secondary) loads.
// Entries as the debug screens and AdSettingsStore use them; label is the text the screens show.
package unnamed

enum class AdProviderType(val label: String) {
    APPLOVIN_NATIVE("Applovin Native"),
    APPLOVIN_MREC("Applovin Mrec"),
    GAM_NATIVE("GAM Native"),
    GAM_ADAPTIVE("GAM Adaptive"),
    GAM_MREC("GAM Mrec"),
    ADMOB_NATIVE("AdMob Native"),
    ADMOB_ADAPTIVE("AdMob Adaptive"),
    ADMOB_MREC("AdMob Mrec"),
    Null("None")
}
