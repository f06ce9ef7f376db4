// Stand-in for the pelririx stats SDK's impression provider built from a value, currency and
// (optional) display network given by the host app.
package com.pelririx.android.stats.ads

class CustomImpressionProvider(
    override val value: Double,
    override val currency: String,
    override val adNetworkDisplayLabel: String = "",
) : AdImpressionProvider
