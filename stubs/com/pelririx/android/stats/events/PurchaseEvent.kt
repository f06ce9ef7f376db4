// Stand-in for the pelririx stats SDK's record of a reported purchase (in-app product or
// subscription), kept so the same order id is not reported twice.
package com.pelririx.android.stats.events

data class PurchaseEvent(val orderId: String?, val subscription: Boolean)
