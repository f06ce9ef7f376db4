// Stand-in for the pelririx logging SDK's level filter: entries below the minimum level are dropped.
// ALogConfig sets the minimum level (ERROR until configured) and persists it.
package com.pelririx.logging.sdk

object LogFilter {

    @Volatile
    var minimumLevel: LogLevel = LogLevel.ERROR

    fun shouldLog(level: LogLevel): Boolean = level >= minimumLevel
}
