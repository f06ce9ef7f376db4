// Stand-in for the Calldorado SDK's JsonUtils (network log): a body that parses as JSON is
// pretty-printed, any other body is kept as it is.
package com.calldorado.util

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    fun formatPrettyJsonOrFallback(body: String, contentType: String?): String {
        val text = body.trim()
        return try {
            when {
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> body
            }
        } catch (e: Exception) {
            body
        }
    }

    fun formatBody(body: String, contentType: String?): String = formatPrettyJsonOrFallback(body, contentType)
}
