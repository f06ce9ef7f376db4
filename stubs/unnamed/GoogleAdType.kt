// Stand-in for the Calldorado SDK's Google ad type: the two Google networks an impression can come
// from (Ad Manager, AdMob), with the platform name the impression events carry.
package unnamed

enum class GoogleAdType(private val platform: String) {
    GAM("GAM"),
    ADMOB("AdMob");

    fun platformName(): String = platform
}
