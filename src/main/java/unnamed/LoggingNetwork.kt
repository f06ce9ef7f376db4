/*
 * Wraps another Volley Network so each request can be recorded as a NetLogEntry while the delegate
 * still does the real work. When logging is on, performRequest first snapshots the request's
 * capped body, content type and headers, then times the delegate call. On success it decodes both
 * bodies with their declared charsets, formats them and writes one entry before returning the
 * response unchanged. On failure it writes an entry with no status and an error text, then
 * rethrows the original exception.
 */
package unnamed

import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.toolbox.HttpHeaderParser
import com.calldorado.util.JsonUtils
import java.nio.charset.Charset
import java.util.UUID

/**
 * The maxBodySize limit applies in bytes to both the captured request body and the decoded
 * response body; when logging is false the class only forwards to the delegate.
 */
class LoggingNetwork(
    private val delegate: Network,
    private val writer: NetworkLogger,
    private val logging: Boolean,
    private val maxBodySize: Int
) : Network {

    /**
     * Maps Volley's integer method constants to log labels; the legacy get-or-post constant is
     * marked "POST?" because the verb is not fixed, and any value not listed becomes "UNKNOWN".
     */
    private fun methodName(method: Int): String = when (method) {
        Request.Method.DEPRECATED_GET_OR_POST -> "POST?" // rare/legacy
        Request.Method.GET -> "GET"
        Request.Method.POST -> "POST"
        Request.Method.PUT -> "PUT"
        Request.Method.DELETE -> "DELETE"
        Request.Method.HEAD -> "HEAD"
        Request.Method.OPTIONS -> "OPTIONS"
        Request.Method.TRACE -> "TRACE"
        Request.Method.PATCH -> "PATCH"
        else -> "UNKNOWN"
    }

    // Decode at most maxLen bytes, falling back to UTF-8 if the charset fails
    private fun decodeBody(bytes: ByteArray?, charset: Charset, maxLen: Int): String {
        // A response with null data is logged as an empty body rather than null.
        if (bytes == null) return ""
        // For example, 10_000 bytes with maxLen 4096 decodes only the first 4096 bytes.
        val len = minOf(bytes.size, maxLen)
        return try {
            String(bytes, 0, len, charset)
        } catch (_: Throwable) {
            String(bytes, 0, len, Charsets.UTF_8)
        }
    }

    // Tolerate getHeaders() overrides that throw or return null
    private fun safeHeaders(req: Request<*>): Map<String, String> = try {
        req.headers ?: emptyMap()
    } catch (_: Throwable) {
        emptyMap()
    }

    // Copy body capped to maxBodySize; tolerate overrides that throw or return null
    private fun copyBody(req: Request<*>, maxLen: Int): ByteArray? = try {
        // The early return inside the try yields null for "no body", which later becomes a null
        // requestBody rather than an empty string.
        val b = req.body ?: return null
        b.copyOf(minOf(b.size, maxLen))
    } catch (_: Throwable) {
        null
    }

    override fun performRequest(request: Request<*>): NetworkResponse {
        // With logging off, no id, timing or body and header reads happen; the call goes straight
        // to the delegate.
        if (!logging) return delegate.performRequest(request)

        // One random id per logged call; t0 comes from the monotonic clock, so wall-clock changes
        // do not affect the measured duration.
        val id = UUID.randomUUID().toString()
        val t0 = System.nanoTime()

        // Safe reads before execution
        val capturedReqBody = copyBody(request, maxBodySize)
        val capturedContentType = request.bodyContentType
        val capturedReqHeaders = safeHeaders(request)

        return try {
            val resp = delegate.performRequest(request)
            try {
            // Integer division truncates, e.g. 1_734_900_000 ns gives 1734 ms.
            val durationMs = (System.nanoTime() - t0) / 1_000_000

            val respHeaders = resp.headers ?: emptyMap()

            // The charset parameter of the response Content-Type is used, defaulting to "UTF-8";
            // Charset.forName throws for unknown or illegal names, hence the UTF-8 fallback.
            val charsetStr = HttpHeaderParser.parseCharset(resp.headers, "UTF-8")
            val charset = try {
                Charset.forName(charsetStr)
            } catch (_: Throwable) {
                Charsets.UTF_8
            }

            val respPreview = decodeBody(resp.data, charset, maxBodySize)

            val respBody = JsonUtils.formatBody(respPreview, respHeaders["Content-Type"])
            // The request body is decoded with the charset of its own Content-Type, else UTF-8.
            val reqCharset = try {
                // The captured content type is wrapped in a one-entry map so the same header
                // parser can be reused, e.g. "application/json; charset=ISO-8859-1" gives
                // ISO-8859-1, while null or no charset gives UTF-8.
                Charset.forName(HttpHeaderParser.parseCharset(mapOf("Content-Type" to capturedContentType), "UTF-8"))
            } catch (_: Throwable) {
                Charsets.UTF_8
            }
            // No extra length cap is needed here because copyBody already truncated the bytes.
            val reqBodyStr = capturedReqBody?.let { String(it, reqCharset) } ?: ""
            val reqBody = JsonUtils.formatBody(reqBodyStr, capturedContentType)

            writer.writeEntry(
                NetLogEntry(
                    traceId = id,
                    epochMs = System.currentTimeMillis(),
                    url = request.url,
                    method = methodName(request.method),
                    status = resp.statusCode,
                    durationMs = durationMs,
                    requestHeaders = capturedReqHeaders,
                    responseHeaders = respHeaders,
                    requestBody = if (capturedReqBody == null) null else reqBody,
                    responseBody = respBody
                )
            )
            } catch (_: Throwable) {
                // A logging failure does not change the delegate's response.
            }
            resp
        } catch (e: Throwable) {
            // Failure path: the duration covers the time until the delegate threw.
            val durationMs = (System.nanoTime() - t0) / 1_000_000
            // runCatching keeps a writer failure from replacing the original exception; status is
            // null because no response exists, and the request body is decoded as UTF-8 without
            // formatting.
            runCatching { writer.writeEntry(
                NetLogEntry(
                    traceId = id,
                    epochMs = System.currentTimeMillis(),
                    url = request.url,
                    method = methodName(request.method),
                    status = null,
                    durationMs = durationMs,
                    requestHeaders = capturedReqHeaders,
                    responseHeaders = emptyMap(),
                    requestBody = capturedReqBody?.let { String(it, Charsets.UTF_8) },
                    responseBody = "*** network error: ${e::class.java.simpleName}: ${e.message} ***"
                )
            ) }
            // Rethrowing lets the caller see the same failure it would get without logging.
            throw e
        }
    }
}
