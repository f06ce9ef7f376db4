// Stand-in for the pelririx logging SDK's severity levels (the SDK's own class is not in the tree):
// ordered from least to most severe, each mapped to the android.util.Log priority it writes with.
package com.pelririx.logging.sdk

import android.util.Log

enum class LogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARNING(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT)
}
