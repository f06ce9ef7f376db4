// Stand-in for the pelririx stats SDK's advertising-id delivery: passes the Google advertising id to
// the callback, or null when the user has limited ad tracking.
package app.stats

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdvertisingIdCallback(
    private val info: AdvertisingIdClient.Info,
    private val context: Context,
    private val callback: (String?) -> Unit,
) {
    fun deliver() {
        callback(if (info.isLimitAdTrackingEnabled) null else info.id)
    }
}
