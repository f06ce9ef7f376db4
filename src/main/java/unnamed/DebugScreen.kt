/*
 * Shows a two-tab ad debug screen that switches between the CDO and in-app debug views. A
 * remembered int state holds the selected tab index; the tab row and body read it, and a tab click
 * writes it, which recomposes both.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember

@Composable
fun AdsDebugScreen(cdoAdsSdkDebugViewModel: DebugMenuViewModel, inAppAdsSdkDebugViewModel: AdDebugViewModel) {
    val tabTitles = listOf("CDO", "InApp")

    // Starts on tab 0 (CDO); remember keeps the index across recompositions, so the value written
    // by a click persists.
    val selectedTabIndex = remember { mutableIntStateOf(0) }

    Column {
        TabRow(selectedTabIndex = selectedTabIndex.getSelectedTabIndex()) {
            tabTitles.forEachIndexed { index, title ->
                Tab(
                    selected = selectedTabIndex.getSelectedTabIndex() == index,
                    onClick = { selectedTabIndex.onTabSelected(index) },
                    text = { Text(title) },
                )
            }
        }
        // Indexes 0 and 1 match the two titles; any other value would draw no body below the tabs.
        when (selectedTabIndex.getSelectedTabIndex()) {
            0 -> CdoAdsDebugScreen(cdoAdsSdkDebugViewModel)
            1 -> InAppAdsDebugScreen(inAppAdsSdkDebugViewModel)
        }
    }

}

private fun MutableIntState.getSelectedTabIndex(): Int {
    return intValue
}

private fun MutableIntState.onTabSelected(index: Int) {
    intValue = index
}
