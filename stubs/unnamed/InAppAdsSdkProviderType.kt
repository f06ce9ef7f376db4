// Stand-in for the ads SDK's debug model: the in-app ad providers whose keys the InApp debug tab edits.
package unnamed

enum class InAppAdsSdkProviderType(val label: String) {
    APPLOVIN("AppLovin"),
    GAM("GAM"),
    ADMOB("AdMob"),
    APP_OPEN("App open"),
    INTERSTITIAL("Interstitial")
}
