// Stand-in for the pelririx stats SDK's helpers: the event queue (an SQLite table in
// "pelririx_stats.db"), the reported purchases, the SDK's preferences, the event builders and
// checks that PelririxStats calls, the gzip body of a stats request, and the milestone counters
// behind the Firebase events.
package com.pelririx.android.stats

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import app.stats.Stats
import app.stats.StatsRequestGenerator
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.PurchaseEvent
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.Currency
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

object StatsUtils {

    /** The SDK's preferences ("acid", "apid", "cgid", "is_cdo_clid_received", counters). */
    class StatsPreferences(val sharedPreferences: SharedPreferences)

    private class StatsDb(context: Context) : SQLiteOpenHelper(context, "pelririx_stats.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE events (id TEXT PRIMARY KEY, name TEXT NOT NULL, time INTEGER NOT NULL, cgid TEXT NOT NULL, adunit TEXT, params TEXT)")
            db.execSQL("CREATE TABLE purchases (order_id TEXT, subscription INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Volatile
    private var db: StatsDb? = null

    private fun db(context: Context): SQLiteDatabase {
        val helper = db ?: synchronized(this) {
            db ?: StatsDb(context.applicationContext).also { db = it }
        }
        return helper.writableDatabase
    }

    fun prefs(context: Context): StatsPreferences =
        StatsPreferences(context.getSharedPreferences("pelririx_stats", Context.MODE_PRIVATE))

    fun getProcessName(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null

    fun getApplicationId(context: Context): String = context.packageName

    /** True when the Calldorado SDK is part of the app; the stats SDK then waits for its client id. */
    fun isCdoPresent(): Boolean = try {
        Class.forName("com.calldorado.Calldorado")
        true
    } catch (_: ClassNotFoundException) {
        false
    }

    /** A boolean Android system property (e.g. set with adb shell setprop); false when unset. */
    fun getSystemDebugProperty(name: String): Boolean = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, name, false) as Boolean
    } catch (_: Exception) {
        false
    }

    fun isValidForm(eventName: String): Boolean = Regex("[A-Z0-9_]+").matches(eventName)

    fun isWithin255CharLength(eventName: String): Boolean = eventName.length <= 255

    fun isThreeLetters(currency: String): Boolean = Regex("[A-Za-z]{3}").matches(currency)

    fun isValidCurrency(currency: String): Boolean = try {
        Currency.getInstance(currency.uppercase())
        true
    } catch (_: IllegalArgumentException) {
        false
    }

    fun removeNullKeyEntriesFromMap(map: Map<out String?, Any?>): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        for ((key, value) in map) {
            if (key != null) result[key] = value
        }
        return result
    }

    private fun cgid(context: Context): String {
        val prefs = prefs(context).sharedPreferences
        return prefs.getString("cgid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("cgid", it).apply()
        }
    }

    fun makeEvent(eventKey: String, params: Map<String, Any?>?): Event {
        val adunit = params?.get("adunit")?.toString()
        return Event(eventKey, UUID.randomUUID().toString(), System.currentTimeMillis(),
            cgid(PelririxStats.applicationContext), adunit, params)
    }

    fun makeCustomRevenueEvent(eventName: String, value: Double? = null, currency: String? = null): Event =
        makeEvent(eventName, if (value == null) null else mapOf("value" to value, "currency" to currency))

    // ---- event queue ----

    fun saveEvent(context: Context, event: Event) {
        val values = ContentValues()
        values.put("id", event.id)
        values.put("name", event.name)
        values.put("time", event.time)
        values.put("cgid", event.cgid)
        values.put("adunit", event.adunit)
        values.put("params", event.params?.let { JSONObject(it).toString() })
        db(context).insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getAllEvents(context: Context): ArrayList<Event> {
        val events = ArrayList<Event>()
        db(context).query("events", arrayOf("name", "id", "time", "cgid", "adunit", "params"),
            null, null, null, null, "time").use { c ->
            while (c.moveToNext()) {
                val params = c.getString(5)?.let { json ->
                    val obj = JSONObject(json)
                    obj.keys().asSequence().associateWith { obj.get(it) }
                }
                events.add(Event(c.getString(0), c.getString(1), c.getLong(2), c.getString(3), c.getString(4), params))
            }
        }
        return events
    }

    fun deleteEvents(context: Context, events: ArrayList<Event>) {
        val database = db(context)
        for (event in events) {
            database.delete("events", "id = ?", arrayOf(event.id))
        }
    }

    /** Queues the event, then posts the whole queue while the SDK is initialised and its sender on. */
    fun queueAndSend(context: Context, event: Event) {
        saveEvent(context, event)
        sendQueuedEvents(context)
    }

    fun sendQueuedEvents(context: Context) {
        if (PelririxStats.sdkState != PelririxStats.SdkState.INITIALISED || !Stats.StatsSender.enabled) return
        val events = getAllEvents(context)
        if (events.isNotEmpty()) {
            StatsRequestGenerator(context, events).generate()
        }
    }

    /** Called once the SDK may talk to its server: the events queued so far go out. */
    fun initRequests(context: Context, apiKey: String?, packageId: String?) {
        Thread { sendQueuedEvents(context) }.start()
    }

    /**
     * The body of a stats request: the JSON gzip'ed, carried byte for byte in an ISO-8859-1 string.
     * The server's encryption key is not known to this stand-in, so nothing is encrypted.
     */
    fun encryptAndCompress(json: String): String {
        val bytes = ByteArrayOutputStream()
        GZIPOutputStream(bytes).use { it.write(json.toByteArray(Charsets.UTF_8)) }
        return String(bytes.toByteArray(), Charsets.ISO_8859_1)
    }

    // ---- purchases ----

    fun savePurchase(context: Context, purchase: PurchaseEvent) {
        val values = ContentValues()
        values.put("order_id", purchase.orderId)
        values.put("subscription", if (purchase.subscription) 1 else 0)
        db(context).insert("purchases", null, values)
    }

    private fun purchases(context: Context, subscription: Boolean): List<PurchaseEvent?> {
        val list = ArrayList<PurchaseEvent?>()
        db(context).query("purchases", arrayOf("order_id"), "subscription = ?",
            arrayOf(if (subscription) "1" else "0"), null, null, null).use { c ->
            while (c.moveToNext()) list.add(PurchaseEvent(c.getString(0), subscription))
        }
        return list
    }

    fun getAllIapEvents(context: Context): List<PurchaseEvent?> = purchases(context, false)

    fun getAllSubEvents(context: Context): List<PurchaseEvent?> = purchases(context, true)

    // ---- counters behind the Firebase milestone events ----

    private fun increment(context: Context, key: String): Int {
        val prefs = prefs(context).sharedPreferences
        val count = prefs.getInt(key, 0) + 1
        prefs.edit().putInt(key, count).apply()
        return count
    }

    fun onAdViewed(context: Context): Int = increment(context, "ad_viewed_count")

    fun onAdClicked(context: Context): Int = increment(context, "ad_clicked_count")

    fun onCustomRevenueOccurred(context: Context): Int = increment(context, "custom_revenue_count")

    /**
     * Retention events due since the first run of the SDK ("av_retention_day_1/3/7"), each returned
     * once.
     */
    fun getRelevantRetentionEvents(context: Context): Map<String, Int> {
        val prefs = prefs(context).sharedPreferences
        val now = System.currentTimeMillis()
        val first = prefs.getLong("first_run", 0L).takeIf { it > 0 } ?: now.also {
            prefs.edit().putLong("first_run", it).apply()
        }
        val days = TimeUnit.MILLISECONDS.toDays(now - first).toInt()
        val due = LinkedHashMap<String, Int>()
        for (day in listOf(1, 3, 7)) {
            val key = "av_retention_day_$day"
            if (days >= day && !prefs.getBoolean(key, false)) {
                prefs.edit().putBoolean(key, true).apply()
                due[key] = day
            }
        }
        return due
    }
}
