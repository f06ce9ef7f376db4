// Stand-in for the pelririx stats SDK's queued event: one row of the event queue that is posted to
// the stats server (name, unique id, creation time, install id "cgid", optional ad unit and params).
// The server's reply names events by these fields; they are removed from the queue by id.
package com.pelririx.android.stats.events

data class Event @JvmOverloads constructor(
    val name: String,
    val id: String,
    val time: Long,
    val cgid: String,
    val adunit: String? = null,
    val params: Map<String, Any?>? = null
)
