/*
 * Pairs a name with a list of ad profiles, both defaulting empty.
 */
package unnamed

data class AdZone(
   var name: String = "",
   var adProfileList: List<AdProfile> = listOf()
)
