package com.pelririx.logging.sdk.config

import android.content.Context
import com.pelririx.logging.sdk.ALog
import com.pelririx.logging.sdk.AdbLoggingController
import com.pelririx.logging.sdk.LogFilter
import com.pelririx.logging.sdk.LogLevel
import com.pelririx.logging.sdk.destination.LogDestination
import com.pelririx.logging.sdk.format.LogFormatter
import kotlin.jvm.JvmOverloads

/**
 * Configuration manager for ALog.
 *
 * ## Components
 * - **Log Destinations**: Registered outputs for log entries (e.g. Logcat)
 * - **Minimum Level**: Global threshold for filtering log entries
 * - **Log Formatter**: Optional formatter for log entries
 * - **Configuration Persistence**: Saves/loads settings via SharedPreferences
 *
 * ## Configuration Persistence
 *
 * Configuration is saved to SharedPreferences and restored on initialization:
 * - Minimum log level
 * - Registered destinations (fully qualified class names)
 *
 * LogcatDestination is never restored from persisted configuration.
 *
 * @see ALog
 * @see LogDestination
 * @see LogFilter
 */
object ALogConfig {

    /**
     * Application context for SharedPreferences access.
     * Set during initialization.
     */
    @Volatile
    private var appContext: Context? = null

    /**
     * Whether the persisted configuration has already been loaded.
     */
    @Volatile
    private var initialized = false

    /**
     * The formatter used to format log entries, or null if none has been set.
     */
    @Volatile
    var formatter: LogFormatter? = null
        set(value) {
            // The new value, including null, replaces any previous formatter.
            try {
                field = value
            } catch (_: Exception) {
                // Failed to set formatter - keep existing formatter
            }
        }

    /**
     * Initialize ALog configuration.
     *
     * This should be called early in Application.onCreate().
     * The persisted configuration is only loaded on the first call.
     *
     * @param context Application context (safe to pass Activity or Application context)
     * @param consumerType The type of consumer using this SDK
     */
    @JvmOverloads
    fun initialize(
        context: Context,
        consumerType: AdbLoggingController.ConsumerType = AdbLoggingController.ConsumerType.UNSPECIFIED
    ) {
        try {
            // Only the application context is kept, so a passed Activity is not retained by this
            // object.
            appContext = context.applicationContext
            // This runs on every call, while the persisted configuration below is loaded only
            // once.
            AdbLoggingController.initialize(context, consumerType)
            if (!initialized) {
                // This must follow the appContext assignment: loadConfiguration reads preferences
                // through it. If appContext were null, the level would fall back to ERROR and no
                // destinations would be restored.
                loadConfiguration()
                initialized = true
            }
        } catch (_: Exception) {
            // Never crash - silently fail initialization
        }
    }

    /**
     * Resets the minimum log level to default value (ERROR).
     *
     * Only logs with level >= ERROR will be processed until another level is set.
     */
    fun resetMinimumLevel() {
        try {
            LogFilter.minimumLevel = LogLevel.ERROR
        } catch (_: Exception) {
            // Fallback to ERROR on any failure - never crash
            LogFilter.minimumLevel = LogLevel.ERROR
        }
    }

    /**
     * Get current minimum log level.
     *
     * @return Minimum level that will be processed
     */
    fun getMinimumLevel(): LogLevel = LogFilter.minimumLevel

    /**
     * Add a log destination.
     *
     * Automatically saves the updated destinations list to SharedPreferences for persistence.
     *
     * @param destination The log destination to add
     * @return true if added successfully, false otherwise or on failure
     */
    fun addDestination(destination: LogDestination): Boolean {
        return try {
            // Preferences are rewritten only when the registry actually changed.
            val added = ALog.addDestinationInternal(destination)
            if (added) {
                saveDestinations()
            }
            added
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Remove a log destination.
     *
     * Automatically saves the updated destinations list to SharedPreferences for persistence.
     *
     * @param destination The log destination to remove
     * @return true if removed successfully, false otherwise or on failure
     */
    fun removeDestination(destination: LogDestination): Boolean {
        return try {
            val removed = ALog.removeDestinationInternal(destination)
            if (removed) {
                saveDestinations()
            }
            removed
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Internal method to get all destinations.
     *
     * @return A snapshot list of all registered destinations
     */
    internal fun getDestinationsInternal(): List<LogDestination> = ALog.getDestinationsSnapshot()

    /**
     * Registers log destinations by their fully qualified class names.
     *
     * This internal method handles registration of destinations from persisted configuration.
     * It uses reflection to instantiate destinations by their class names.
     *
     * Special Handling:
     * - LogcatDestination is skipped
     * - Destinations that fail to load are skipped with silent failure
     *
     * @param destinations Set of fully qualified class names to register
     */
    @Suppress("UNCHECKED_CAST")
    private fun registerDestinations(destinations: Set<String>) {
        try {
            destinations.forEach { className ->
                try {
                    // Skip LogcatDestination
                    if (className.contains("LogcatDestination")) {
                        return@forEach
                    }

                    // The class needs a no-argument constructor. A class that is missing or lacks
                    // one throws and is skipped. An instance that is not a LogDestination is
                    // dropped by the safe cast.
                    val clazz = Class.forName(className)
                    val destination = clazz.getDeclaredConstructor().newInstance() as? LogDestination
                    // This uses the internal add, so restoring does not call saveDestinations and
                    // rewrite the stored set while it is being read.
                    destination?.let { ALog.addDestinationInternal(it) }
                } catch (_: Exception) {
                    // Silently skip destinations that can't be loaded
                }
            }
        } catch (_: Exception) {
            // Never crash - silently fail on destination registration
        }
    }

    /**
     * Loads configuration from SharedPreferences.
     *
     * This method is called automatically during initialization. It restores:
     * - Minimum log level
     * - Registered destinations (fully qualified class names)
     *
     * Uses safe defaults for any configuration that can't be loaded.
     */
    private fun loadConfiguration() {
        try {

            val prefs = appContext?.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE)

            // Load minimum level
            val levelName = prefs?.getString("alog_minimum_level", null)
            // The stored name must match a LogLevel constant exactly. Any other name resets the
            // level to ERROR.
            if (levelName != null) {
                try {
                    val level = LogLevel.valueOf(levelName)
                    LogFilter.minimumLevel = level
                } catch (_: IllegalArgumentException) {
                    // Invalid level name, use default
                    resetMinimumLevel()
                }
            } else {
                // No saved level, use default
                resetMinimumLevel()
            }

            // Load destinations (as class names)
            val savedDestinations = prefs?.getStringSet("alog_destinations", null)
            if (!savedDestinations.isNullOrEmpty()) {
                registerDestinations(savedDestinations)
            }

        } catch (_: Exception) {
            // Fall back to the default level
            resetMinimumLevel()
        }
    }

    /**
     * Saves the current destinations list to SharedPreferences.
     *
     * Stores fully qualified class names of all destinations for reconstruction on app restart.
     */
    internal fun saveDestinations() {
        try {
            val prefs = appContext?.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE)
            // Only class names are stored, so constructor arguments and state are lost. Two
            // instances of one class collapse into one entry through toSet.
            val classNames = getDestinationsInternal().map { it.javaClass.name }.toSet()

            prefs?.edit()?.let { editor ->
                editor.putStringSet("alog_destinations", classNames)
                // apply() writes in the background, so a failure at that point is not reported
                // here.
                editor.apply()
            }

        } catch (_: Exception) {
            // Silently fail - persistence is nice-to-have but not critical
        }
    }

    /**
     * Saves the minimum log level to SharedPreferences.
     *
     * @param level The log level to save
     */
    private fun saveMinimumLevel(level: LogLevel) {
        try {
            val prefs = appContext?.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE)
            prefs?.edit()?.let { editor ->
                editor.putString("alog_minimum_level", level.name)
                editor.apply()
            }
        } catch (_: Exception) {
            // Silently fail - persistence is nice-to-have but not critical
        }
    }

    /**
     * Set the minimum log level and persist to SharedPreferences.
     *
     * Also applies the change immediately to the active configuration.
     * This allows runtime log level changes without app restart.
     *
     * @param level The log level to save and apply
     */
    fun setMinimumLevel(level: LogLevel) {
        try {
            // The level takes effect in memory before saving, so it applies even if persistence
            // fails.
            LogFilter.minimumLevel = level
            saveMinimumLevel(level)
        } catch (_: Exception) {
            // Silently fail - persistence is nice-to-have but not critical
        }
    }
}
