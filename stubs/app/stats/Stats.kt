// Stand-in for the pelririx stats SDK's transport: StatsSender builds the request JSON for a list of
// queued events, StatsHttpRequest posts a body to the stats server on a background thread and hands
// the reply to a StatsResponseCallback, StatsPayload is the server's JSON reply.
// serverAddress is the setting for the stats server: when set (e.g. "http://127.0.0.1:8080" in a
// test), requests go to that scheme, host and port with the path of the URL they were given.
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object Stats {

    @Volatile
    @JvmStatic
    var serverAddress: String? = null

    private val executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "pelririx-stats").apply { isDaemon = true }
    }

    object StatsSender {
        /** Turned off by StatsRequestGenerator after a failure; no request is built while off. */
        @Volatile
        var enabled: Boolean = true

        fun buildRequest(context: Context, events: ArrayList<Event>): JSONObject {
            val prefs = StatsUtils.prefs(context).sharedPreferences
            val array = JSONArray()
            for (event in events) {
                val json = JSONObject()
                json.put("name", event.name)
                json.put("id", event.id)
                json.put("time", event.time)
                json.put("cgid", event.cgid)
                event.adunit?.let { json.put("adunit", it) }
                event.params?.let { json.put("params", JSONObject(it)) }
                array.put(json)
            }
            val request = JSONObject()
            request.put("acid", prefs.getString("acid", null) ?: JSONObject.NULL)
            request.put("apid", prefs.getString("apid", null) ?: JSONObject.NULL)
            request.put("package", context.packageName)
            request.put("stats", JSONObject().put("events", array))
            return request
        }
    }

    class StatsPayload(json: String) : JSONObject(json)

    class StatsHttpRequest {
        private var url: String = ""
        private var body: ByteArray = ByteArray(0)
        val headers: MutableMap<String, String> = LinkedHashMap()

        fun setUrl(url: String) {
            this.url = url
        }

        /** The body as StatsUtils.encryptAndCompress gives it: bytes carried in an ISO-8859-1 string. */
        fun withBody(body: String): StatsHttpRequest {
            this.body = body.toByteArray(Charsets.ISO_8859_1)
            return this
        }

        private fun target(): URL {
            val given = URL(url)
            val base = serverAddress ?: return given
            return URL(base.trimEnd('/') + given.file)
        }

        fun enqueue(callback: StatsResponseCallback) {
            executor.execute {
                try {
                    val connection = target().openConnection() as HttpURLConnection
                    try {
                        connection.requestMethod = "POST"
                        connection.doOutput = true
                        connection.connectTimeout = 15000
                        connection.readTimeout = 15000
                        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                        connection.outputStream.use { it.write(body) }
                        val code = connection.responseCode
                        val stream = if (code < 400) connection.inputStream else connection.errorStream
                        val reply = stream?.bufferedReader()?.use { it.readText() } ?: ""
                        callback.onResponse(code, reply)
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }
        }
    }
}
