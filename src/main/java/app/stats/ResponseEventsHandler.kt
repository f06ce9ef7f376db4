/*
 * Reads the events listed in a stats response, rebuilds each one as an Event and passes the whole
 * list to StatsUtils.deleteEvents. Entries that carry an adunit key use the five-argument
 * constructor, and the others leave it out.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.logging.sdk.ALog
import org.json.JSONObject

class ResponseEventsHandler(
    private val response: Stats.StatsPayload,
    private val context: Context,
) {

    suspend fun handle() {
        val events = response.getJSONObject("stats").getJSONArray("events")
        val eventList = ArrayList<Event>()
        val length = events.length()
        for (index in 0 until length) {
            // A non-object entry throws ClassCastException and a missing key throws JSONException,
            // so no events are deleted if any entry is malformed.
            val eventJson = events[index] as JSONObject
            val event = if (eventJson.has("adunit")) {
                Event(
                    eventJson.getString("name"),
                    eventJson.getString("id"),
                    eventJson.getLong("time"),
                    eventJson.getString("cgid"),
                    eventJson.getString("adunit")
                )
            } else {
                Event(
                    eventJson.getString("name"),
                    eventJson.getString("id"),
                    eventJson.getLong("time"),
                    eventJson.getString("cgid")
                )
            }
            eventList.add(event)
        }
        ALog.d { "onResponse: $eventList" }
        StatsUtils.deleteEvents(context, eventList)
    }
}
