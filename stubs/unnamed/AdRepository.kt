// Stand-in for the ads SDK's banner repository: the ad zones (profiles) kept in the
// "calldorado.banners" preferences, each with its ordered list of ad units (provider, size, unit id).
package unnamed

import android.content.SharedPreferences
import com.calldorado.CalldoradoApplication
import com.calldorado.configs.HostAppConfig
import com.calldorado.configs.AftercallConfig
import com.calldorado.configs.DebugConfig
import org.json.JSONArray

class AdRepository(
    calldoradoApplication: CalldoradoApplication,
    private val preferences: SharedPreferences,
    hostAppConfig: HostAppConfig,
    debugConfig: DebugConfig,
    aftercallConfig: AftercallConfig
) {
    /**
     * The stored zones, read from the preferences on every call. The value under "zones" is a
     * JSON array of {"name", "adProfileList": [{"id", "provider", "adSize", "adUnitId"}]}.
     */
    fun getProfiles(): List<AdZone> {
        val zones = JSONArray(preferences.getString("zones", null) ?: "[]")
        return (0 until zones.length()).map { i ->
            val zone = zones.getJSONObject(i)
            val profiles = zone.optJSONArray("adProfileList") ?: JSONArray()
            val name = zone.optString("name")
            AdZone(name, (0 until profiles.length()).map { j ->
                val profile = profiles.getJSONObject(j)
                AdProfile(
                    id = profile.optString("id"),
                    provider = profile.optString("provider"),
                    adSize = profile.optString("adSize"),
                    adUnitId = profile.optString("adUnitId"),
                    zone = name
                )
            })
        }
    }
}
