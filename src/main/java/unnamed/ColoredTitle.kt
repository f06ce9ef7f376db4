/*
 * Holds a title with its date, color, priority and visibility flag; toString leaves out priority
 * and visibility.
 */
package unnamed

data class ColoredTitle(
    var title: String,
    var date: Long,
    var color: Int,
    val priority: Int,
    var visible: Boolean
) {
    override fun toString(): String {
        return "Title: $title, Color: $color, Date: $date"
    }
}
