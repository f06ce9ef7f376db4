// Stand-in for the pelririx logging SDK's formatter interface: turns one entry into the text a
// destination writes (DefaultLogFormatter is the SDK's own implementation).
package com.pelririx.logging.sdk.format

import com.pelririx.logging.sdk.LogEntry

interface LogFormatter {
    fun format(entry: LogEntry): String
}
