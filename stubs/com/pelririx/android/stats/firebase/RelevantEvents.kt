// Stand-in for the pelririx stats SDK's Firebase milestone events: given the running count that
// StatsUtils keeps, returns the Firebase events (name -> count) due at that count. The milestones
// are this stand-in's: the 1st, 5th and 10th occurrence.
package com.pelririx.android.stats.firebase

private val MILESTONES = setOf(1, 5, 10)

private fun milestone(prefix: String, count: Int): Map<String, Int> =
    if (count in MILESTONES) mapOf("${prefix}_$count" to count) else emptyMap()

fun getRelevantAdViewedEvents(count: Int): Map<String, Int> = milestone("av_ad_viewed", count)

fun getRelevantAdClickedEvents(count: Int): Map<String, Int> = milestone("av_ad_clicked", count)

fun getRelevantCustomRevenueOccurredEvents(count: Int): Map<String, Int> =
    milestone("av_custom_revenue", count)
