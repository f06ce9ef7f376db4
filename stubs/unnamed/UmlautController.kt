// Stand-in for the Umlaut third-party SDK's controller: starts no measurement SDK; it logs what it
// is told, runs the daily-worker callback on the daily (DAU) call, and remembers whether it is
// enabled by the last state it got.
package unnamed

import android.content.Context

class UmlautController(
    private val logListener: (String) -> Unit,
    private val eventListener: (String) -> Unit,
    private val onDailyWorker: () -> ThirdPartyConfig,
) : ScreenHandler {

    @Volatile
    var lastState: ThirdPartyConfig? = null
        private set

    @Volatile
    var enabled: Boolean = false
        private set

    override fun getScreenName(): String = if (enabled) "Umlaut enabled" else "Umlaut disabled"

    override fun onShown() {
        enabled = false
        logListener("Umlaut disabled")
    }

    override fun onInit(context: Context) {
        onEvent(context, onDailyWorker())
        eventListener("umlaut_dau")
    }

    override fun onEvent(context: Context, config: ThirdPartyConfig) {
        lastState = config
        enabled = config.gdprConsented
        logListener("Umlaut state: enabled=$enabled")
    }
}
