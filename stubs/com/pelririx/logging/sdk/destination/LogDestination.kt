// Stand-in for the pelririx logging SDK's destination interface: ALog hands every entry that passed
// the level filter to each registered destination.
package com.pelririx.logging.sdk.destination

import com.pelririx.logging.sdk.LogEntry

interface LogDestination {
    fun log(entry: LogEntry)
}
