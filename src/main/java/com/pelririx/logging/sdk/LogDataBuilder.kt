package com.pelririx.logging.sdk

/**
 * Builder pattern for structured logging with key-value data pairs.
 *
 * Provides a fluent interface for attaching structured data to log messages.
 * Values are converted into loggable form when [log] is called.
 *
 * ## Features
 * - **Key-value pairs**: Structured data attached to the log entry
 * - **All primitive types**: Int, Long, Float, Double, Boolean, String
 * - **Collections**: List, Set and Map are formatted recursively up to a fixed depth
 * - **Exception attachment**: Optional throwable attached to the log entry
 *
 * ## Usage
 * ```kotlin
 * LogDataBuilder(LogLevel.INFO, "Analytics", "App opened", null)
 *     .data("timestamp", System.currentTimeMillis())
 *     .data("version", "1.2.3")
 *     .data("userId", userId)
 *     .log()
 * ```
 *
 * @property level Log level for the entry
 * @property tag Tag for the log entry
 * @property message Main log message
 * @property throwable Optional throwable associated with this log
 *
 * @see LogEntry
 */
class LogDataBuilder(
    private val level: LogLevel,
    private val tag: String,
    private val message: String,
    private val throwable: Throwable?
) {
    /**
     * Mutable map of key-value pairs for structured data, in insertion order.
     */
    private val data = mutableMapOf<String, Any?>()

    /**
     * Maximum recursion depth for nested collection formatting to prevent stack overflow.
     */
    private val maxDepth = 5

    /**
     * Add a key-value pair to the log entry.
     *
     * The data is dispatched together with the log message when [log] is called.
     *
     * Supports String, Int, Long, Float, Double, Boolean, List, Map, Set, and any other type
     * (which will be converted via toString()). You can mix and match types in the same log entry.
     *
     * @param key Data key (empty keys are ignored)
     * @param value Data value (can be any type or null)
     * @return This builder instance for method chaining
     */
    fun data(key: String, value: Any?): LogDataBuilder {
        // Empty keys are dropped. A repeated key overwrites the earlier value but keeps its
        // original slot, because mutableMapOf keeps insertion order.
        if (key.isNotEmpty()) {
            data[key] = value
        }
        return this
    }

    /**
     * Add multiple key-value pairs at once.
     *
     * Convenience method for adding multiple data fields in a single call.
     * Pairs are specified as alternating key-value arguments.
     *
     * Supports all data types including String, Int, Long, Float, Double, Boolean, List, Map, Set, etc.
     *
     * ## Usage
     * ```kotlin
     * builder
     *     .data(
     *         "userId", userId,
     *         "action", "purchase",
     *         "itemId", itemId,
     *         "price", 99.99,
     *         "timestamp", System.currentTimeMillis(),
     *         "tags", listOf("premium", "verified")
     *     )
     *     .log()
     * ```
     *
     * @param pairs Alternating key-value pairs; pairs whose key is not a non-empty String are skipped,
     * as is a trailing key without a value
     * @return This builder instance for method chaining
     */
    fun data(vararg pairs: Any?): LogDataBuilder {
        var i = 0
        // The bound is size - 1, so a trailing key with no value is ignored, and zero arguments
        // skip the loop. With 5 arguments, i takes 0 and 2, then stops at 4.
        while (i < pairs.size - 1) {
            val key = pairs[i]
            val value = pairs[i + 1]
            // A pair with a non-String or empty key is skipped as a whole. The step is still 2, so
            // later keys stay on even indices.
            if (key is String && key.isNotEmpty()) {
                data[key] = value
            }
            i += 2
        }
        return this
    }

    /**
     * Send the log entry to all configured destinations.
     *
     * Creates a [LogEntry] with the accumulated data and hands it to [ALog] for dispatch.
     * All exceptions are caught and swallowed to ensure logging never crashes the application.
     */
    fun log() {
        try {
            // An empty map is passed on as null, so formatters see no data at all rather than an
            // empty map.
            val formattedData = if (data.isNotEmpty()) {
                // Values are formatted here rather than in data(). A collection changed after
                // data() and before log() is printed in its state at this point.
                data.mapValues { formatValue(it.value, depth = 0) }
            } else {
                null
            }

            // The timestamp is taken when log() runs, not when the builder was created.
            val entry = LogEntry(
                level = level,
                tag = tag,
                message = message,
                throwable = throwable,
                timestamp = System.currentTimeMillis(),
                data = formattedData
            )
            ALog.dispatchEntry(entry)
        } catch (_: Exception) {
            // Never crash - swallow exceptions
        }
    }

    /**
     * Formats a value for display, handling primitives, collections, and nested structures.
     *
     * - Strings, numbers, and booleans are returned as-is
     * - Collections (List, Set, Map) are formatted recursively with bracket notation
     * - Other objects use toString()
     * - Null values return null
     *
     * @param value The value to format
     * @param depth Current recursion depth (used internally)
     * @return Formatted value suitable for logging
     */
    private fun formatValue(value: Any?, depth: Int): Any? {
        return when (value) {
            // Short, Byte and Char are not in the pass-through list, so they reach else and become
            // strings.
            null -> null
            is String -> value
            is Int, is Long, is Float, is Double, is Boolean -> value
            is List<*> -> formatContainer(value, depth)
            is Map<*, *> -> formatContainer(value, depth)
            is Set<*> -> formatContainer(value, depth)
            else -> value.toString()
        }
    }

    /**
     * Formats a collection (List, Map, Set) into a readable string format with brackets.
     *
     * - Lists: [value1, value2, value3]
     * - Maps: {key1=value1, key2=value2}
     * - Sets: [value1, value2, value3]
     * - Nested structures are formatted recursively
     * - Respects max recursion depth to prevent stack overflow
     *
     * @param container The collection to format
     * @param depth Current recursion depth
     * @return Formatted string representation with brackets
     */
    private fun formatContainer(container: Any, depth: Int): String {
        // Depth 0 is the top-level value, so a container at depth 5 (the sixth nesting level) is
        // printed by its own toString instead of recursing further.
        if (depth >= maxDepth) {
            return container.toString()
        }

        return try {
            // Lists and sets share square brackets, so the output does not show which kind it was.
            // Map keys are formatted as well as values.
            when (container) {
                is List<*> -> container.joinToString(", ", prefix = "[", postfix = "]") {
                    "${formatValue(it, depth + 1)}"
                }
                is Map<*, *> -> container.entries.joinToString(", ", prefix = "{", postfix = "}") {
                    "${formatValue(it.key, depth + 1)}=${formatValue(it.value, depth + 1)}"
                }
                is Set<*> -> container.joinToString(", ", prefix = "[", postfix = "]") {
                    "${formatValue(it, depth + 1)}"
                }
                else -> container.toString()
            }
        } catch (_: Exception) {
            // Catch any exceptions during complex object formatting
            container.toString()
        }
    }
}
