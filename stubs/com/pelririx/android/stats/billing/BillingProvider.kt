// Stand-in for the pelririx stats SDK's billing source: hands over the purchases' original JSON, each
// reported like PelririxStats.reportPurchase.
package com.pelririx.android.stats.billing

interface BillingProvider {
    fun getPurchasesJson(): List<String>
}
