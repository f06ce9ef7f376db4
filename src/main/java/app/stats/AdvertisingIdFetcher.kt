/*
 * Looks up the advertising ID info on the calling dispatcher, then switches to the main dispatcher
 * to pass it, with the context and callback, to AdvertisingIdCallback.deliver. Any failure other
 * than cancellation is logged and reported by calling the callback with null.
 */
package app.stats

import android.content.Context
import com.pelririx.logging.sdk.ALog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdvertisingIdFetcher(
    private val context: Context,
    private val callback: (String?) -> Unit,
) {

    suspend fun fetch() {
        try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            withContext(Dispatchers.Main) {
                AdvertisingIdCallback(
                    advertisingIdInfo,
                    context,
                    callback
                ).deliver()
            }
        } catch (exception: CancellationException) {
            // Cancellation must propagate rather than be reported as a failed lookup.
            throw exception
        } catch (exception: Exception) {
            ALog.e { exception.message ?: "getAdvertiserId: exception" }
            callback(null)
        }
    }
}
