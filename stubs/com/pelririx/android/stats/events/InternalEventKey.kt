// Stand-in for the pelririx stats SDK's built-in event names; printableName is the name sent to the
// stats server.
package com.pelririx.android.stats.events

enum class InternalEventKey(val printableName: String) {
    AD_CLICKED("ad_clicked"),
    AD_VIEWED("ad_viewed"),
    AD_IMPRESSION("ad_impression"),
    PURCHASE("purchase"),
    AV_STATS_CONVERSION("av_stats_conversion")
}
