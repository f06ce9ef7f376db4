/*
 * Holds composable lambdas that each draw one fixed Text label for an ads debug setting, to be
 * invoked inside a composition.
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label composables for the ads debug settings UI elements.
 */
object AdsDebugComposables {

    val preloadAmountLambda = @Composable {
        Text(text = "Preload amount")
    }

    val failThresholdLambda = @Composable {
        Text(text = "Fail threshold")
    }

    val backFillDelayLambda = @Composable {
        Text(text = "Back fill delay")
    }

    val initialBackFillDelayLambda = @Composable {
        Text(text = "Initial back fill delay")
    }

    /**
     * The 1-100 range is only shown to the user; nothing here enforces it.
     */
    val adaptiveHeightLambda = @Composable {
        Text(text = "Adaptive ad height percentage 1-100")
    }

    val adMobReloadDelayLambda = @Composable {
        Text(text = "AdMob reload delay (ms)")
    }
}
