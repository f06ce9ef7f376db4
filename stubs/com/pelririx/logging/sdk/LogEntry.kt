// Stand-in for the pelririx logging SDK's log entry: what ALog and LogDataBuilder hand to each
// destination (level, tag, message, optional throwable, creation time, optional key-value data).
package com.pelririx.logging.sdk

data class LogEntry(
    val level: LogLevel,
    val tag: String,
    val message: String,
    val throwable: Throwable?,
    val timestamp: Long,
    val data: Map<String, Any?>? = null
)
