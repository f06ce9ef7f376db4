package com.pelririx.logging.sdk.format

import android.util.Log
import com.pelririx.logging.sdk.LogEntry
import com.pelririx.logging.sdk.LogLevel
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

/**
 * Default log formatter.
 *
 * Provides a structured, human-readable format for log entries.
 *
 * ## Format
 *
 * The formatted string follows this exact pattern:
 * ```
 * [timestamp] severity_char TAG: message key1=value1 key2="value with spaces"
 * ```
 *
 * For entries with throwables, the stack trace appears on subsequent line(s):
 * ```
 * [timestamp] e TAG: Error message
 * java.io.IOException: File not found
 *     at com.example.MyClass.myMethod(MyClass.kt:42)
 *     ...
 * ```
 *
 * ## Examples
 *
 * Simple log:
 * ```
 * [1970-01-01T00:00:00.000] i Analytics: User logged in
 * ```
 *
 * Log with data:
 * ```
 * [1970-01-01T00:00:00.000] d Network: Request completed endpoint=/api/users statusCode=200 duration=145
 * ```
 *
 * Log with string containing spaces:
 * ```
 * [1970-01-01T00:00:00.000] e Network: Request failed message="Server timeout after 30s"
 * ```
 *
 * Log with throwable:
 * ```
 * [1970-01-01T00:00:00.000] e Network: Request failed endpoint=/api/users
 * java.io.IOException: Connection timeout
 *     at com.example.Network.request(Network.kt:123)
 *     ...
 * ```
 *
 * ## Timestamp Format
 *
 * Timestamps use ISO 8601 format with millisecond precision in UTC:
 * - Pattern: `yyyy-MM-dd'T'HH:mm:ss.SSS`
 * - Example: `1970-01-01T00:00:00.123`
 *
 * ## Level Characters
 *
 * | Level   | Char |
 * |---------|------|
 * | VERBOSE | `v`  |
 * | DEBUG   | `d`  |
 * | INFO    | `i`  |
 * | WARNING | `w`  |
 * | ERROR   | `e`  |
 * | ASSERT  | `a`  |
 *
 * ## Data Formatting
 *
 * Data entries are formatted as `key=value` pairs separated by spaces.
 * Values are escaped if they contain:
 * - Spaces
 * - Quotes (`"`)
 * - Backslashes (`\`)
 * - Newlines (`\n`, `\r`)
 * - Tabs (`\t`)
 *
 * Escaped values are quoted: `key="value with spaces"`
 *
 * Keys are sanitized by replacing:
 * - Spaces → underscores
 * - Newlines and carriage returns → underscores
 * - Tabs → underscores
 * - Equals signs → underscores
 *
 * ## Thread Safety
 *
 * This formatter can be called from multiple threads concurrently.
 * Timestamps are formatted with an immutable [DateTimeFormatter].
 *
 * ## Performance
 *
 * Formatting is performed synchronously on the calling thread. For high-throughput scenarios,
 * consider the performance implications of rich data structures with many key-value pairs.
 *
 * @see LogFormatter
 * @see LogEntry
 */
class DefaultLogFormatter : LogFormatter {

    companion object {
        /**
         * Legacy SimpleDateFormat for timestamp formatting.
         * Pattern: yyyy-MM-dd'T'HH:mm:ss.SSS in UTC
         *
         * This is lazily initialized on first use.
         */
        private val legacyDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }

        /**
         * Thread-safe DateTimeFormatter for timestamp formatting.
         * Pattern: yyyy-MM-dd'T'HH:mm:ss.SSS in UTC
         *
         * This is lazily initialized on first use to avoid unnecessary overhead.
         */
        private val dateTimeFormatter: DateTimeFormatter by lazy {
            // Unlike SimpleDateFormat, DateTimeFormatter is immutable and can be shared across
            // threads. The zone is required: without it, an Instant has no date fields for this
            // pattern and formatting throws.
            DateTimeFormatter
                .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                .withZone(ZoneId.of("UTC"))
        }
    }

    /**
     * Formats a log entry into a structured string.
     *
     * See class documentation for detailed format specification and examples.
     *
     * @param entry The log entry to format
     * @return A formatted string representation of the log entry
     */
    override fun format(entry: LogEntry): String {
        return try {
            // 256 is only an initial capacity; the builder grows as needed.
            buildString(256) {
                // Timestamp in brackets
                append('[')
                // Epoch 0 gives 1970-01-01T00:00:00.000, and 123 ms gives ...00:00:00.123. No zone
                // suffix is written, so UTC is implied rather than marked.
                append(formatTimestamp(entry.timestamp))
                append("] ")

                // Severity char
                append(entry.level.levelChar())
                append(' ')

                // Tag
                append(entry.tag)
                append(": ")

                // Message
                append(entry.message)

                // Data entries if present
                entry.data?.let { data ->
                    if (data.isNotEmpty()) {
                        // The space is added only when there is data, so a line with no data has
                        // no trailing space.
                        append(' ')
                        append(formatData(data))
                    }
                }

                // Throwable if present (on new line)
                entry.throwable?.let { throwable ->
                    append('\n')
                    // The trace begins on its own line after the message and data.
                    append(throwable.getFullStackTrace())
                }
            }
        } catch (_: Exception) {
            // Fallback: return basic format if something goes wrong
            "[ERROR_FORMATTING] ${entry.level.levelChar()} ${entry.tag}: ${entry.message}"
        }
    }

    /**
     * Formats timestamp in UTC with millisecond precision using [DateTimeFormatter].
     *
     * Returns the timestamp in format: `yyyy-MM-dd'T'HH:mm:ss.SSS`
     */
    private fun formatTimestamp(timestamp: Long): String {
        val instant = Instant.ofEpochMilli(timestamp)
        return dateTimeFormatter.format(instant)
    }

    /**
     * Extracts the full stack trace from a throwable.
     *
     * Uses Android's [Log.getStackTraceString], falling back to [Throwable.printStackTrace]
     * if that returns an empty string.
     */
    private fun Throwable.getFullStackTrace(): String {
        return try {
            // On Android this returns an empty string when the cause chain holds an
            // UnknownHostException. The fallback below then prints the trace anyway.
            val trace = Log.getStackTraceString(this)

            // Only return if we got a valid trace
            if (trace.isNotEmpty()) {
                trace
            } else {
                // Fallback: manually build stack trace if Log API returns empty
                val sw = StringWriter()
                printStackTrace(PrintWriter(sw))
                sw.toString()
            }
        } catch (e: Exception) {
            // If stack trace extraction fails, return minimal info to avoid crash
            this.toString()
        }
    }

    /**
     * Formats data map as space-separated key=value pairs.
     *
     * - Keys are sanitized (spaces, newlines, etc. replaced with underscores)
     * - Values are escaped if they contain special characters
     * - Entries are joined with single spaces
     *
     * Example output: `key1=value1 key2="value with spaces"`
     *
     * @param data Map of key-value pairs to format
     * @return Formatted string for all data entries
     */
    private fun formatData(data: Map<String, Any?>): String {
        return try {
            // Pairs appear in the map's iteration order. If any pair fails, all data is replaced
            // by an empty string, leaving the space appended before it.
            data.entries.joinToString(" ") { (key, value) ->
                "${sanitizeKey(key)}=${formatDataValue(value)}"
            }
        } catch (_: Exception) {
            // If data formatting fails, return empty string to avoid breaking the entire log
            ""
        }
    }

    /**
     * Formats a single data value, adding quotes and escaping if necessary.
     *
     * Values are escaped (backslash-escaped) and quoted if they contain:
     * - Spaces
     * - Quotes (`"`)
     * - Backslashes (`\`)
     * - Newlines
     * - Tabs
     *
     * @param value The value to format (converted via toString())
     * @return Formatted value string (with quotes if needed)
     */
    private fun formatDataValue(value: Any?): String {
        // Null prints as unquoted null, the same as the string "null". An empty string gives key=
        // with nothing after it. An equals sign alone does not trigger quoting.
        val str = value?.toString() ?: "null"
        return when {
            // Check for any characters that require quoting/escaping
            str.contains(' ') ||
            str.contains('"') ||
            str.contains('\\') ||
            str.contains('\n') ||
            str.contains('\r') ||
            str.contains('\t') -> {
                // Escape special characters and wrap in quotes
                "\"${escapeString(str)}\""
            }
            else -> str
        }
    }

    /**
     * Sanitizes a key by replacing problematic characters with underscores.
     *
     * Replaces: spaces, equals signs, newlines, carriage returns, tabs
     *
     * Example: `"log key"` → `"log_key"`
     *
     * @param key The original key
     * @return Sanitized key safe for logfmt format
     */
    private fun sanitizeKey(key: String): String {
        // Different keys can collide after this: "a b" and "a_b" both become a_b, and both pairs
        // are still printed.
        return key
            .replace(" ", "_")
            .replace("=", "_")
            .replace("\n", "_")
            .replace("\r", "_")
            .replace("\t", "_")
    }

    /**
     * Escapes special characters in a string for safe embedding in logfmt.
     *
     * Escapes: backslashes, quotes, newlines, carriage returns, tabs
     *
     * Example: `"hello "world"\n"` → `"hello \"world\"\\n"`
     *
     * @param str The string to escape
     * @return Escaped string safe for embedding
     */
    private fun escapeString(str: String): String {
        // If backslashes were escaped last, they would double the backslashes added by the later
        // steps. For example, a"b must become a\"b, not a\\"b.
        return str
            .replace("\\", "\\\\")  // Backslash must be first
            .replace("\"", "\\\"")  // Then quotes
            .replace("\n", "\\n")   // Then newlines
            .replace("\r", "\\r")   // Then carriage returns
            .replace("\t", "\\t")   // Then tabs
    }

    /**
     * Converts a severity level to a single character for the format.
     *
     * Character mapping:
     * - VERBOSE → 'v'
     * - DEBUG → 'd'
     * - INFO → 'i'
     * - WARNING → 'w'
     * - ERROR → 'e'
     * - ASSERT → 'a'
     */
    private fun LogLevel.levelChar(): Char = when (this) {
        // This when is an expression over the enum, so adding a LogLevel constant will not compile
        // until it is mapped here.
        LogLevel.VERBOSE -> 'v'
        LogLevel.DEBUG -> 'd'
        LogLevel.INFO -> 'i'
        LogLevel.WARNING -> 'w'
        LogLevel.ERROR -> 'e'
        LogLevel.ASSERT -> 'a'
    }
}
