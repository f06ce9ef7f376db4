/*
 * Keeps one process-wide ScreenHandler, created as a UmlautController by the first initialize
 * call, and forwards every operation to it. Each forwarding method throws
 * UninitializedPropertyAccessException while the manager is null, so initialize must come first.
 * status never throws and falls back to a fixed message instead.
 */
package unnamed

import android.content.Context
import kotlin.UninitializedPropertyAccessException

internal object ThirdPartyRegistry {

    @Volatile
    private var manager: ScreenHandler? = null

    val status: String
        get() = manager?.getScreenName() ?: "ThirdPartyManager not initialized"

    fun initialize(
        logListener: (String) -> Unit,
        eventListener: (String) -> Unit,
        onDailyWorker: () -> ThirdPartyConfig,
    ) {
        synchronized(this) {
            if (manager == null) {
                manager = UmlautController(
                    logListener,
                    eventListener,
                    onDailyWorker
                )
            } else {
                // This uses the logListener from the rejected call, not the one the existing
                // manager holds.
                logListener("Third Party manager already initialised")
            }
        }
    }

    fun doDauWork(context: Context) {
        (manager ?: throw UninitializedPropertyAccessException(
            "thirdPartyManager is not initialized. Please initialize it before calling doDauWork()."
        )).onInit(context)
    }

    fun processThirdPartyState(context: Context, thirdPartyState: ThirdPartyConfig) {
        (manager ?: throw UninitializedPropertyAccessException(
            "thirdPartyManager is not initialized. Please initialize it before calling processThirdPartyState()."
        )).onEvent(context, thirdPartyState)
    }

    fun disableThirdParties() {
        (manager ?: throw UninitializedPropertyAccessException(
            "thirdPartyManager is not initialized. Please initialize it before calling disableThirdParties()."
        )).onShown()
    }
}
