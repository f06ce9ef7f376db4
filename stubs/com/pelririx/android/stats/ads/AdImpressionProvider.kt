// Stand-in for the pelririx stats SDK's source of one ad impression's revenue data.
package com.pelririx.android.stats.ads

interface AdImpressionProvider {
    val value: Double
    val currency: String
    val adNetworkDisplayLabel: String
}
