// Stand-in for the pelririx stats SDK's reply handler: a successful reply names the events the server
// has taken ({"stats":{"events":[...]}}); ResponseEventsHandler removes them from the queue. On any
// other reply or a failure the events stay queued for the next request.
package app.stats

import android.content.Context
import com.pelririx.logging.sdk.ALog
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class StatsResponseCallback(private val context: Context, private val request: JSONObject) {

    fun onResponse(code: Int, body: String) {
        if (code !in 200..299) {
            ALog.w { "stats request refused: HTTP $code" }
            return
        }
        try {
            runBlocking { ResponseEventsHandler(Stats.StatsPayload(body), context).handle() }
        } catch (e: Exception) {
            ALog.e { "stats reply not understood: ${e.message}" }
        }
    }

    fun onFailure(exception: Exception) {
        ALog.e { "stats request failed: ${exception.message}" }
    }
}
