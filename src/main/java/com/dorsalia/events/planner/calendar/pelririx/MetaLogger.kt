package com.dorsalia.events.planner.calendar.pelririx

import android.content.Context
import com.pelririx.logging.sdk.AdbLoggingController
import com.pelririx.logging.sdk.config.ALogConfig

/**
 * Sets up the bundled pelririx logging SDK (ALog) for the app itself: the app registers as the
 * APPLICATION consumer, whose persisted level and destinations ALogConfig restores.
 */
object MetaLogger {

    fun initialize(context: Context) {
        ALogConfig.initialize(context, AdbLoggingController.ConsumerType.APPLICATION)
    }
}
