package com.pelririx.logging.sdk

import com.pelririx.logging.sdk.destination.LogDestination
import com.pelririx.logging.sdk.destination.LogcatDestination

/**
 * ALog - Android Logging via Stack Trace Analysis
 *
 * A lightweight Android logging library that uses caller stack trace information
 * to automatically determine log tags.
 *
 * Key features:
 * - Automatic tag extraction from stack traces
 * - Lazy message evaluation
 * - Configurable destinations for advanced logging needs
 * - Fluent syntax with LogDataBuilder
 */
object ALog {

    /**
     * Every read and write of this list goes through synchronized(destinations), with the list
     * itself as the lock object. It must stay the same instance and never be exposed directly.
     * Registration order is dispatch order.
     */
    private val destinations = mutableListOf<LogDestination>()

    /**
     * This runs on first access to ALog, so Logcat output is on by default. The default instance
     * can be taken from getDestinationsSnapshot to remove it by identity.
     */
    init {
        // Initialize with default Logcat destination
        destinations.add(LogcatDestination())
    }

    // ==================== Builder Methods (Primary API) ====================

    /**
     * Creates a LogDataBuilder for ERROR level.
     * Tag is automatically determined from caller stack trace (class name) when not given.
     * The message is the throwable's message, or its class name if it has none.
     *
     * @param throwable Exception that caused the error
     * @return LogDataBuilder for fluent method chaining
     */
    fun e(tag: String? = null, throwable: Throwable): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.ERROR)) {
            // Return a minimal builder with pre-computed values
            val actualTag = tag ?: "ALog"
            // A throwable without a message is described by its simple class name; for example,
            // IllegalStateException() gives "IllegalStateException". An anonymous subclass has an
            // empty simple name, so the message is empty.
            val actualMessage = throwable.message ?: throwable.javaClass.simpleName
            return LogDataBuilder(LogLevel.ERROR, actualTag, actualMessage, throwable)
        }

        // On this enabled path a null tag is resolved by walking the stack to the caller's simple
        // class name. The disabled path above uses the fixed tag "ALog" instead, so a filtered
        // message never pays for the walk; it still returns a builder so call chains keep
        // compiling.
        val actualTag = tag ?: getCallerTag()
        val actualMessage = throwable.message ?: throwable.javaClass.simpleName
        return LogDataBuilder(LogLevel.ERROR, actualTag, actualMessage, throwable)
    }

    /**
     * Creates a LogDataBuilder for DEBUG level from a throwable.
     */
    fun d(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) {
            val actualTag = tag ?: "ALog"
            val actualMessage = throwable.message ?: throwable.javaClass.simpleName
            return LogDataBuilder(LogLevel.DEBUG, actualTag, actualMessage, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        val actualMessage = throwable.message ?: throwable.javaClass.simpleName
        return LogDataBuilder(LogLevel.DEBUG, actualTag, actualMessage, throwable)
    }

    /**
     * Creates a LogDataBuilder for ASSERT level from a throwable.
     */
    fun a(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            val actualTag = tag ?: "ALog"
            val actualMessage = throwable.message ?: throwable.javaClass.simpleName
            return LogDataBuilder(LogLevel.ASSERT, actualTag, actualMessage, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        val actualMessage = throwable.message ?: throwable.javaClass.simpleName
        return LogDataBuilder(LogLevel.ASSERT, actualTag, actualMessage, throwable)
    }

    /**
     * Creates a LogDataBuilder for INFO level from a throwable.
     */
    fun i(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            val actualTag = tag ?: "ALog"
            val actualMessage = throwable.message ?: throwable.javaClass.simpleName
            return LogDataBuilder(LogLevel.INFO, actualTag, actualMessage, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        val actualMessage = throwable.message ?: throwable.javaClass.simpleName
        return LogDataBuilder(LogLevel.INFO, actualTag, actualMessage, throwable)
    }

    /**
     * Creates a LogDataBuilder for VERBOSE level from a throwable.
     */
    fun v(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            val actualTag = tag ?: "ALog"
            val actualMessage = throwable.message ?: throwable.javaClass.simpleName
            return LogDataBuilder(LogLevel.VERBOSE, actualTag, actualMessage, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        val actualMessage = throwable.message ?: throwable.javaClass.simpleName
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, actualMessage, throwable)
    }

    /**
     * Creates a LogDataBuilder for WARNING level from a throwable.
     */
    fun w(throwable: Throwable, tag: String? = null): LogDataBuilder {
        // In this overload the throwable is the first parameter and the tag the second, the
        // reverse of the other single-throwable builders. Positional calls must follow that order.
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            val actualTag = tag ?: "ALog"
            val actualMessage = throwable.message ?: throwable.javaClass.simpleName
            return LogDataBuilder(LogLevel.WARNING, actualTag, actualMessage, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        val actualMessage = throwable.message ?: throwable.javaClass.simpleName
        return LogDataBuilder(LogLevel.WARNING, actualTag, actualMessage, throwable)
    }

    /**
     * Creates a LogDataBuilder for ERROR level with an explicit message.
     */
    fun e(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.ERROR)) {
            // Return a minimal builder with pre-computed values
            val actualTag = tag ?: "ALog"
            // The explicit message replaces the throwable's own message and is not combined with
            // it.
            val actualMessage = message
            return LogDataBuilder(LogLevel.ERROR, actualTag, actualMessage, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        val actualMessage = message
        return LogDataBuilder(LogLevel.ERROR, actualTag, actualMessage, throwable)
    }

    /**
     * Creates a LogDataBuilder for ASSERT level with an explicit message.
     */
    fun a(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.ASSERT, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.ASSERT, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for DEBUG level with an explicit message.
     */
    fun d(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.DEBUG, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.DEBUG, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for INFO level with an explicit message.
     */
    fun i(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.INFO, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.INFO, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for VERBOSE level with an explicit message.
     */
    fun v(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for WARNING level with an explicit message.
     */
    fun w(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.WARNING, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.WARNING, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for ASSERT level, throwable given before the message.
     */
    fun a(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.ASSERT, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.ASSERT, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for INFO level, throwable given before the message.
     */
    fun i(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.INFO, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.INFO, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for VERBOSE level, throwable given before the message.
     */
    fun v(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for WARNING level, throwable given before the message.
     */
    fun w(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.WARNING, actualTag, message, throwable)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.WARNING, actualTag, message, throwable)
    }

    /**
     * Creates a LogDataBuilder for WARNING level without a throwable.
     * Tag is automatically determined from caller stack trace when not given.
     *
     * @param message Human-readable warning message
     * @return LogDataBuilder for fluent method chaining
     */
    @JvmName("wBuilder")
    fun wBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            // The distinct name keeps this (String?, String) form apart from the direct w(tag,
            // msg). That method takes the same parameter types, differing only in nullability.
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.WARNING, actualTag, message, null)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.WARNING, actualTag, message, null)
    }

    /**
     * Creates a LogDataBuilder for DEBUG level without a throwable.
     * Tag is automatically determined from caller stack trace when not given.
     *
     * @param message Human-readable debug message
     * @return LogDataBuilder for fluent method chaining
     */
    @JvmName("dBuilder")
    fun dBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.DEBUG, actualTag, message, null)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.DEBUG, actualTag, message, null)
    }

    /**
     * Creates a LogDataBuilder for INFO level without a throwable.
     * Tag is automatically determined from caller stack trace when not given.
     *
     * @param message Human-readable information message
     * @return LogDataBuilder for fluent method chaining
     */
    @JvmName("iBuilder")
    fun iBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.INFO, actualTag, message, null)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.INFO, actualTag, message, null)
    }

    /**
     * Creates a LogDataBuilder for VERBOSE level without a throwable.
     * Tag is automatically determined from caller stack trace when not given.
     *
     * @param message Human-readable verbose message
     * @return LogDataBuilder for fluent method chaining
     */
    @JvmName("vBuilder")
    fun vBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, null)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, null)
    }

    /**
     * Creates a LogDataBuilder for ASSERT level without a throwable.
     * Tag is automatically determined from caller stack trace when not given.
     *
     * @param message Human-readable assert message
     * @return LogDataBuilder for fluent method chaining
     */
    @JvmName("aBuilder")
    fun aBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.ASSERT, actualTag, message, null)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.ASSERT, actualTag, message, null)
    }

    /**
     * Creates a LogDataBuilder for ERROR level without a throwable.
     * Tag is automatically determined from caller stack trace when not given.
     *
     * @param message Human-readable error message
     * @return LogDataBuilder for fluent method chaining
     */
    @JvmName("eBuilder")
    fun eBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Skip computations if log level is disabled
        if (!LogFilter.shouldLog(LogLevel.ERROR)) {
            val actualTag = tag ?: "ALog"
            return LogDataBuilder(LogLevel.ERROR, actualTag, message, null)
        }

        val actualTag = tag ?: getCallerTag()
        return LogDataBuilder(LogLevel.ERROR, actualTag, message, null)
    }

    // ==================== Direct Logging Methods ====================

    /**
     * Logs a VERBOSE message directly with the given tag.
     */
    fun v(tag: String, msg: String) {
        // The direct methods require a tag and never walk the stack; msg is used exactly as given.
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        // The timestamp is read only after the level check, so filtered calls never touch the
        // clock. It records when the entry was built, before any destination runs.
        val entry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a DEBUG message directly with the given tag.
     */
    fun d(tag: String, msg: String) {
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        val entry = LogEntry(
            level = LogLevel.DEBUG,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an INFO message directly with the given tag.
     */
    fun i(tag: String, msg: String) {
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        val entry = LogEntry(
            level = LogLevel.INFO,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a WARNING message directly with the given tag.
     */
    fun w(tag: String, msg: String) {
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        val entry = LogEntry(
            level = LogLevel.WARNING,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an ERROR message directly with the given tag.
     */
    fun e(tag: String, msg: String) {
        if (!LogFilter.shouldLog(LogLevel.ERROR)) return
        val entry = LogEntry(
            level = LogLevel.ERROR,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an ASSERT message directly with the given tag.
     */
    fun a(tag: String, msg: String) {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        val entry = LogEntry(
            level = LogLevel.ASSERT,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    // ==================== DSL Methods (Lazy Evaluation) ====================

    /**
     * Logs a VERBOSE message with lazy message evaluation.
     * Lambda only executed if log level enabled.
     * Tag is automatically determined from caller stack trace when not given.
     *
     * @param message Lambda that builds the message
     */
    fun v(tag: String? = null, message: () -> String) {
        // The level check comes first so that a disabled level skips the stack walk, the lambda
        // and the entry allocation entirely.
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a DEBUG message with lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun d(tag: String? = null, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.DEBUG,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an INFO message with lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun i(tag: String? = null, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.INFO,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a WARNING message with lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun w(tag: String? = null, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.WARNING,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an ERROR message with lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun e(tag: String? = null, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.ERROR)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.ERROR,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an ASSERT message with lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun a(tag: String? = null, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.ASSERT,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a DEBUG message with a throwable and lazy message evaluation.
     * Lambda only executed if log level enabled.
     *
     * @param message Lambda that builds the message
     * @param throwable Exception for additional context
     */
    fun d(tag: String? = null, message: () -> String, throwable: Throwable) {
        // The throwable is only attached to the entry; the message comes solely from the lambda,
        // never from the throwable.
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.DEBUG,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an ERROR message with a throwable and lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun e(tag: String? = null, message: () -> String, throwable: Throwable) {
        if (!LogFilter.shouldLog(LogLevel.ERROR)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.ERROR,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an ASSERT message with a throwable and lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun a(tag: String? = null, message: () -> String, throwable: Throwable) {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.ASSERT,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an INFO message with a throwable and lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun i(tag: String? = null, message: () -> String, throwable: Throwable) {
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.INFO,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a VERBOSE message with a throwable and lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun v(tag: String? = null, message: () -> String, throwable: Throwable) {
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a WARNING message with a throwable and lazy message evaluation.
     * Lambda only executed if log level enabled.
     */
    fun w(tag: String? = null, message: () -> String, throwable: Throwable) {
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.WARNING,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a DEBUG message with lazy message evaluation, throwable given before the lambda.
     * Lambda only executed if log level enabled.
     */
    fun d(tag: String? = null, throwable: Throwable, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.DEBUG,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an ASSERT message with lazy message evaluation, throwable given before the lambda.
     * Lambda only executed if log level enabled.
     */
    fun a(tag: String? = null, throwable: Throwable, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.ASSERT,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs an INFO message with lazy message evaluation, throwable given before the lambda.
     * Lambda only executed if log level enabled.
     */
    fun i(tag: String? = null, throwable: Throwable, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.INFO,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a VERBOSE message with lazy message evaluation, throwable given before the lambda.
     * Lambda only executed if log level enabled.
     */
    fun v(tag: String? = null, throwable: Throwable, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    /**
     * Logs a WARNING message with lazy message evaluation, throwable given before the lambda.
     * Lambda only executed if log level enabled.
     */
    fun w(tag: String? = null, throwable: Throwable, message: () -> String) {
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        val actualTag = tag ?: getCallerTag()
        val actualMessage = evaluateMessage(message)
        val entry = LogEntry(
            level = LogLevel.WARNING,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        dispatchToDestinations(entry)
    }

    // ==================== Private Helpers ====================

    /**
     * Extracts tag from caller stack trace.
     *
     * Walks up the stack to find first class whose name does not contain "ALog"
     * and that is not java.lang.Thread or a dalvik.system class.
     * Falls back to the stack trace of a new Throwable.
     *
     * @return Simple class name or fallback to "ALog"
     */
    private fun getCallerTag(): String {
        // Walking the stack is the costly part, so the public methods call this only after the
        // level check. Any helper placed between a public method and this call must sit in a class
        // whose name contains "ALog", or that helper's class becomes the tag. An empty result or
        // no matching frame falls through to extractTagFromThrowable, and any Exception yields
        // "ALog".
        return try {
            // The walk starts at the innermost frame. On Android the first frames come from
            // dalvik.system.VMStack and java.lang.Thread.getStackTrace, followed by the ALog
            // methods themselves, so those prefixes are skipped before the first application frame
            // is accepted. The "ALog" test is a case-sensitive substring match on the fully
            // qualified name, so any caller class whose name contains "ALog" is skipped too, and
            // the tag then comes from the next frame out.
            val stackTrace = Thread.currentThread().stackTrace

            // Find first caller not part of ALog library or system classes
            val callerElement = stackTrace
                .firstOrNull { element ->
                    element.className != null &&
                    // Skip ALog classes
                    !element.className.contains("ALog") &&
                    // Skip system classes
                    !element.className.startsWith("java.lang.Thread") &&
                        !element.className.startsWith("dalvik.system")
                }

            // Extract simple class name from fully qualified name
            // Example: "com.example.MyClass" -> "MyClass"
            callerElement?.className?.substringAfterLast('.')?.takeIf { it.isNotEmpty() }
                ?: extractTagFromThrowable()
        } catch (e: Exception) {
            "ALog"
        }
    }

    /**
     * Fallback method to extract tag from Throwable stack trace.
     *
     * @return Simple class name or fallback to "ALog"
     */
    private fun extractTagFromThrowable(): String {
        return try {
            // A new Throwable's trace starts at the frame that creates it, which is inside ALog.
            // The "ALog" filter alone is therefore enough to reach the caller, and no Thread or
            // dalvik frames need skipping here.
            val stackTrace = Throwable().stackTrace

            // Find first caller not part of ALog library
            val callerElement = stackTrace
                .firstOrNull { element ->
                    element.className != null &&
                        !element.className.contains("ALog")
                }

            // The tag is the text after the last '.', so nested classes and lambdas keep their
            // binary suffix. For example, "com.example.Outer$Inner" gives "Outer$Inner", and
            // "com.example.MyClass" gives "MyClass". When no frame qualifies, the result is
            // "ALog".
            callerElement?.className?.substringAfterLast('.')?.takeIf { it.isNotEmpty() }
                ?: "ALog"
        } catch (e: Exception) {
            "ALog"
        }
    }

    /**
     * Dispatches log entry to all active destinations.
     */
    private fun dispatchToDestinations(entry: LogEntry) {
        // The outer catch covers only the copy step. A failure there drops the entry silently.
        try {
            // Iterate over a copy taken under the lock
            val destinationsCopy = synchronized(destinations) { destinations.toList() }
            // The list is copied under its own lock and iterated outside it. A destination's log()
            // can therefore add or remove destinations without a ConcurrentModificationException,
            // and a slow destination never blocks registration from other threads. Changes made
            // during a dispatch take effect from the next entry.
            destinationsCopy.forEach { destination ->
                try {
                    // Only Exception is caught, so an Error thrown by a destination still
                    // propagates to the caller of the log method. A destination that throws an
                    // Exception does not stop later destinations from receiving the same entry.
                    destination.log(entry)
                } catch (e: Exception) {
                    // Prevent one destination from breaking others
                }
            }
        } catch (e: Exception) {
            // Ignore failures while reading destinations
        }
    }

    /**
     * Internal function to dispatch a LogEntry to all destinations.
     *
     * @param entry LogEntry to dispatch
     */
    internal fun dispatchEntry(entry: LogEntry) {
        // This dispatches without any LogFilter check, so the level must already be filtered
        // before the call.
        dispatchToDestinations(entry)
    }

    /**
     * Safely evaluates a lambda to generate a log message lazily.
     * Returns fallback message on exception.
     *
     * @param lambda Lambda that generates the message string
     * @return Generated message or fallback error string on exception
     */
    private fun evaluateMessage(lambda: () -> String): String {
        return try {
            // The lambda runs on the caller's thread, after the level check and after the tag is
            // resolved. An Exception thrown inside it becomes the fixed text "Error evaluating log
            // message" instead of reaching the caller. Errors are not caught.
            lambda.invoke()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
    }

    /**
     * Internal function to get a snapshot of the destinations.
     *
     * @return List of current destinations (snapshot)
     */
    internal fun getDestinationsSnapshot(): List<LogDestination> {
        return try {
            // The returned list is a copy, so later registration changes do not appear in it.
            synchronized(destinations) { destinations.toList() }
        } catch (e: Exception) {
            // On failure the result is an empty list, which cannot be told apart from having no
            // destinations.
            emptyList()
        }
    }

    /**
     * Internal function to add a destination.
     * Checks for duplicates before adding.
     *
     * @param destination LogDestination to add
     * @return true if successfully added, false if already exists or error occurred
     */
    internal fun addDestinationInternal(destination: LogDestination): Boolean {
        return try {
            synchronized(destinations) {
                // Check if already exists
                if (destinations.any { it === destination }) {
                    false
                } else {
                    destinations.add(destination)
                    true
                }
            }
        } catch (e: Exception) {
            // A false result does not distinguish an already-registered destination from a
            // failure.
            false
        }
    }

    /**
     * Internal function to remove a destination.
     *
     * @param destination LogDestination to remove
     * @return true if successfully removed, false if not found or error occurred
     */
    internal fun removeDestinationInternal(destination: LogDestination): Boolean {
        return try {
            synchronized(destinations) {
                // Removal also matches by identity, so an equal but different instance is not
                // removed. Because add rejects repeats of the same instance, at most one match
                // exists.
                val index = destinations.indexOfFirst { it === destination }
                if (index >= 0) {
                    destinations.removeAt(index)
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
    }
}
