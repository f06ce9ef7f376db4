/*
 * Contract for a screen: its name, shown and init callbacks, and event handling with a config.
 */
package unnamed

import android.content.Context

interface ScreenHandler {

    fun getScreenName() : String

    fun onShown()

    fun onInit(context: Context)

    fun onEvent(context: Context, config: ThirdPartyConfig)
}
