package com.calldorado.thirdparties.umlaut

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import unnamed.ThirdPartyRegistry

class PeriodicDauUmlautWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        /**
         * Schedules the periodic DAU worker to run every 24 hours.
         *
         * @param context The application context.
         */
        fun schedule(context: Context) {

            // Runs once a day, first about 2 minutes after scheduling. Because the unique name
            // uses KEEP, calling this again while the work is queued neither replaces it nor
            // restarts its timer.
            val dauRequest =
                PeriodicWorkRequestBuilder<PeriodicDauUmlautWorker>(24, TimeUnit.HOURS)
                    .setInitialDelay(2, TimeUnit.MINUTES)
                    .addTag("dau_umlaut_worker_tag")
                    .build()

            // Enqueue the periodic work request to run every 24 hours with an initial delay of 2 minutes,
            // keeping an already scheduled one
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "dau_umlaut_worker_tag",
                ExistingPeriodicWorkPolicy.KEEP,
                dauRequest
            )
        }
    }

    /**
     * Runs the DAU work of the umlaut integration.
     */
    fun updateUmlaut() {
        ThirdPartyRegistry.doDauWork(applicationContext)
    }

    override suspend fun doWork(): Result {
        updateUmlaut()
        // Reports success whatever the DAU work did, so WorkManager never retries a run. An
        // exception from that work is not caught here.
        return Result.success()
    }
}
