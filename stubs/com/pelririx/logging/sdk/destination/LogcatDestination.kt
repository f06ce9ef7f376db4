// Stand-in for the pelririx logging SDK's default destination: writes each entry to logcat under its
// tag and priority, laid out by ALogConfig's formatter when one is set, else message plus stack trace.
package com.pelririx.logging.sdk.destination

import android.util.Log
import com.pelririx.logging.sdk.LogEntry
import com.pelririx.logging.sdk.config.ALogConfig

class LogcatDestination : LogDestination {

    override fun log(entry: LogEntry) {
        val formatter = ALogConfig.formatter
        val text = if (formatter != null) {
            formatter.format(entry)
        } else if (entry.throwable != null) {
            entry.message + "\n" + Log.getStackTraceString(entry.throwable)
        } else {
            entry.message
        }
        Log.println(entry.level.priority, entry.tag, text)
    }
}
