/*
 * Turns each HTTP exchange through an OkHttp chain into a NetLogEntry handed to NetworkLogger.
 * intercept proceeds first, then copies the request body and peeks the response body,
 * pretty-prints both through JsonUtils and writes one entry with status, timing and headers. When
 * proceeding throws, it writes a shorter entry with no status or headers, carrying the error text,
 * and rethrows the original error.
 */
package unnamed

import com.calldorado.util.JsonUtils
import java.util.UUID
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

internal class NetworkLogInterceptor(private val writer: NetworkLogger) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val requestId = UUID.randomUUID().toString()
        // Monotonic nanoTime drives the duration, while the entry's timestamp uses
        // currentTimeMillis; for example, 250_000_000 ns elapsed divided by 1_000_000 gives 250
        // ms.
        val startNs = System.nanoTime()

        var response: Response? = null
        try {
            response = chain.proceed(req)
            val finalRequestLine = response.request.body.toString()
            val endNs = System.nanoTime()

            // The request body is read only after proceed has returned, so a body that cannot be
            // written twice yields null here instead of being consumed before sending.
            val requestCloneBytes = readRequestBody(req)
            // peekBody buffers up to 1_500_000 bytes without consuming the real body, so the
            // caller can still read the returned response in full.
            val respPeekBytes = response.peekBody(1_500_000).byteString().toByteArray()

            val requestBodyText = bodyToString(requestCloneBytes)
            val responseBodyText = bodyToString(respPeekBytes)
            val jsonUtils = JsonUtils

            val entry = NetLogEntry(
                requestId,
                System.currentTimeMillis(),
                req.url.toString(),
                req.method,
                response.code,
                (endNs - startNs) / 1_000_000,
                req.headers.toMap(),
                response.headers.toMap(),
                jsonUtils.formatPrettyJsonOrFallback(requestBodyText, req.body?.contentType()?.toString()),
                jsonUtils.formatPrettyJsonOrFallback(responseBodyText, response.header("Content-Type"))
            )
            writer.writeEntry(entry)
            return response
        } catch (t: Throwable) {
            // Only a failed call is logged and rethrown; a logging failure keeps the response.
            response?.let { return it }
            val entry = NetLogEntry(
                requestId,
                System.currentTimeMillis(),
                req.url.toString(),
                req.method,
                null,
                (System.nanoTime() - startNs) / 1_000_000,
                emptyMap(),
                emptyMap(),
                "",
                "*** network error: ${t.javaClass.simpleName}: ${t.message} ***"
            )
            // runCatching keeps a failure inside the logger from replacing the network error that
            // is rethrown next.
            runCatching { writer.writeEntry(entry) }
            throw t
        }
    }

    private fun bodyToString(bs: ByteArray?): String {
        if (bs == null) return ""
        val max = 1_500_000
        // Truncates to 1_500_000 bytes before decoding; a multibyte UTF-8 character cut at the
        // boundary decodes as a replacement character.
        val slice = bs.copyOf(minOf(bs.size, max))
        return slice.toString(Charsets.UTF_8)
    }

    // Copia el cuerpo de la petición (hasta maxBytes); null si no se puede leer sin consumirlo
    private fun readRequestBody(req: Request, maxBytes: Int = 64 * 1024): ByteArray? {
        val b = req.body ?: return null
        // Form bodies are rebuilt from their encoded pairs, not written out, and are not limited
        // by maxBytes; names a and c with values b and d give "a=b&c=d".
        if (b is FormBody) {
            val sb = StringBuilder()
            for (i in 0 until b.size) {
                if (i > 0) sb.append('&')
                sb.append(b.encodedName(i)).append('=').append(b.encodedValue(i))
            }
            return sb.toString().toByteArray(Charsets.UTF_8)
        }
        if (b.isOneShot() || b.isDuplex()) return null
        return try {
            // The whole body is written into memory first, then only a prefix is copied; a 100 KB
            // body keeps its first 65,536 bytes.
            val fullBuf = Buffer().apply { b.writeTo(this) }
            val prefixBuf = Buffer().apply {
                write(fullBuf, minOf(maxBytes, fullBuf.size.toInt()).toLong())
            }
            prefixBuf.readByteArray()
        } catch (e: Exception) {
            null
        }
    }
}
