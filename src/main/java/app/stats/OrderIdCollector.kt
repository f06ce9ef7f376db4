/*
 * Merges order IDs from stored IAP and subscription events with IDs the caller already knows,
 * returning both sets as a pair, IAP first.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

class OrderIdCollector(
    private val context: Context,
    private val knownIapEvents: List<String?>,
    private val knownSubEvents: List<String?>,
) {

    suspend fun collect(): Pair<Set<String?>, Set<String?>> {
        val allIapEvents = StatsUtils.getAllIapEvents(context)
        val iapOrderIds =
            allIapEvents.map { it?.orderId }.union(knownIapEvents.toSet())
        val allSubEvents = StatsUtils.getAllSubEvents(context)
        val subOrderIds =
            allSubEvents.map { it?.orderId }.union(knownSubEvents.toSet())
        return Pair(iapOrderIds, subOrderIds)
    }
}
