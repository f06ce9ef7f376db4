/*
 * Runs onTimePassed once after a delay on Dispatchers.Default, with pause and resume support.
 * pause stores the time left and cancels the job, resume restarts with that remainder, and a
 * watcher coroutine clears state after a normal finish.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedTimer(private val onTimePassed: () -> Unit) {

    private var delayMillis: Long = 0L
    private var startedAt = 0L
    private var remainingMillis = 0L

    private var job: Deferred<Unit>? = null

    fun resume() {
        // Does nothing if the timer was never paused or has already finished.
        if (remainingMillis != 0L) {
            start(remainingMillis)
        }
    }


    fun pause() {
        job?.let {
            // start(5000), then pause after 2000 ms, gives 3000 for resume.
            remainingMillis = delayMillis - (System.currentTimeMillis() - startedAt)
            it.cancel()
        }
        job = null
    }

    fun start(delayMillis: Long) {
        this.delayMillis = delayMillis
        // Calling start while a job runs only updates delayMillis and does not restart the
        // countdown.
        if (job == null) {
            startedAt = System.currentTimeMillis()
            val timer = CoroutineScope(Dispatchers.Default).async {
                delay(delayMillis)
                onTimePassed()
            }
            job = timer
            CoroutineScope(Dispatchers.Default)
                .launch {
                    timer.await()
                    // A cancelled timer makes await throw, so this check runs only after the timer
                    // finishes normally.
                    if (job === timer) {
                        job = null
                        remainingMillis = 0L
                    }
                }
        }
    }
}
