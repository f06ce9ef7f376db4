/*
 * Builds the stats JSON for the given events, encrypts and compresses it, and enqueues an HTTP
 * request with that body. The response goes to StatsResponseCallback, which keeps the unencrypted
 * payload. Any exception in these steps disables Stats.StatsSender and is logged.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.logging.sdk.ALog
import org.json.JSONObject

class StatsRequestGenerator(
    private val context: Context,
    private val events: ArrayList<Event>,
) {

    private companion object {

        fun describeEncrypted(encryptedPayload: String): String =
            "stat request: encrypted and compressed = $encryptedPayload"

        fun describeRequest(payload: JSONObject): String = "stat request: $payload"

        fun describeError(exception: Exception): String =
            exception.message ?: "generateStatsRequest: exception"
    }

    fun generate() {
        try {
            val payload = Stats.StatsSender.buildRequest(context, events)
            ALog.d { describeRequest(payload) }

            val encryptedPayload = StatsUtils.encryptAndCompress(payload.toString())
            ALog.d { describeEncrypted(encryptedPayload) }

            val request = Stats.StatsHttpRequest()
            request.setUrl(
                if (StatsUtils.getSystemDebugProperty("debug.com.pelririx.android.stats.staging.endpoint")) "https://staging-traffic.stats.example/stats"
                else "https://stats.example/stats"
            )
            request.headers["Content-Encoding"] = "gzip"
            // Any -SNAPSHOT suffix is stripped, so the header carries a plain version string. This
            // literal has none and passes through unchanged.
            request.headers["Pelririx-Stats-Version"] =
                "stats-apk-2.3.1.362".replace("-SNAPSHOT", "")

            request.withBody(encryptedPayload).enqueue(StatsResponseCallback(context, payload))
        } catch (exception: Exception) {
            // Building, encryption or enqueue setup failing clears the enabled flag before
            // logging.
            Stats.StatsSender.enabled = false
            ALog.e { describeError(exception) }
        }
    }
}
