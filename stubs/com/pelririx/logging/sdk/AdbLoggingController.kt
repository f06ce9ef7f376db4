// Stand-in for the pelririx logging SDK's adb logging controller: it only records which kind of
// consumer (host app or library) initialised ALog; no adb control is offered here.
package com.pelririx.logging.sdk

import android.content.Context

object AdbLoggingController {

    enum class ConsumerType { UNSPECIFIED, APPLICATION, LIBRARY }

    @Volatile
    var consumerType: ConsumerType = ConsumerType.UNSPECIFIED
        private set

    fun initialize(context: Context, consumerType: ConsumerType) {
        this.consumerType = consumerType
    }
}
