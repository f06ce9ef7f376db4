package unnamed

/**
 * A single captured HTTP request/response exchange.
 */
data class NetLogEntry(
    val traceId: String,
    val epochMs: Long,
    val url: String,
    val method: String,
    val status: Int?,
    val durationMs: Long,
    val requestHeaders: Map<String, String>,
    val responseHeaders: Map<String, String>,
    val requestBody: String?,
    val responseBody: String?,
)
