/*
 * Holds fixed text labels as composable lambdas with a RowScope receiver, so each one can be
 * passed as the content slot of a row-based component; every lambda renders one Text and nothing
 * else.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object InAppAdsDebugComposables {

    val adsSdkConfigsContent: @Composable RowScope.() -> Unit = {
        Text("AdsSdk Configs")
    }

    val resetDefaultsContent: @Composable RowScope.() -> Unit = {
        Text("Reset to defaults")
    }

    val applovinDebugContent: @Composable RowScope.() -> Unit = {
        Text("Applovin Debug Screen")
    }

    val applovinCreativeContent: @Composable RowScope.() -> Unit = {
        Text("Applovin Creative Screen")
    }

    val shareLogsContent: @Composable RowScope.() -> Unit = {
        Text("Share logs")
    }
}
