/*
 * Data holder for one site entry: its link, title, icon, creation time and an icon edit flag.
 */
package actions

data class SiteInfo(
    val href: String,
    var title: String,
    var icon: String,
    var createDate: Long,
    var iconEdit: Boolean
) {
    // The hash and the text form take iconEdit before createDate
    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31, and the flag adds 1 when true.
        var result = href.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + icon.hashCode()
        result = result * 31 + (if (iconEdit) 1 else 0)
        return result * 31 + createDate.hashCode()
    }

    override fun toString(): String =
        "SiteInfo(href=$href, title=$title, icon=$icon, iconEdit=$iconEdit, createDate=$createDate)"
}
