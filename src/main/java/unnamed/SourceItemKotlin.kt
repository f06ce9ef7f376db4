/*
 * Serializable holder pairing a source name with its headline URL, both mutable.
 */
package unnamed

import java.io.Serializable

data class SourceItemKotlin(
    var sourceName: String,
    var sourceHeadlineUrl: String
) : Serializable
