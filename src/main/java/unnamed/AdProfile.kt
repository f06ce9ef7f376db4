/*
 * Holds one ad configuration; every field has a default, and only zone is mutable.
 */
package unnamed

data class AdProfile(
        val id: String = "",
        val provider: String = "",
        val adSize: String = "",
        val adUnitId: String = "",
        var zone: String = "",
        val adTimeout: Long = 1000 * 60 * 60
)
