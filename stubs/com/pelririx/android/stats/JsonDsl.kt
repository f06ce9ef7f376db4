// Stand-in for the pelririx stats SDK's JSON builder: JsonDsl.Json { put(...) } is a JSONObject
// filled by the block.
package com.pelririx.android.stats

import org.json.JSONObject

object JsonDsl {
    class Json(build: Json.() -> Unit) : JSONObject() {
        init {
            build()
        }
    }
}
