/*
 * Reads ad-filter limits and two exception lists from stored settings once, when the object is
 * first used, and renders each list as a script array literal that can be spliced into page script
 * text. Example: a stored "ad;;banner" drops the empty piece and becomes ['ad','banner'].
 */
package app.config

import alook.browser.getInt2
import alook.browser.getString2

object AdFilterConfig {
    var intrusiveAdsLimit: Int = getInt2("intrusiveAdsLimitWidthHeight", 60)
    var childrenCountLimit: Int = getInt2("adChildrenCountLimit", 60)
    var zIndexAdsLimit: Int = getInt2("zIndexAdsLimit", 10000)

    var exceptClassOrId: String = getString2("adExceptClassOrId", "")
        .split(";").filterTo(ArrayList()) { it.isNotEmpty() }.toScriptArray()

    var exceptHost: String = getString2("adExceptHost", "")
        .split(";").filterTo(ArrayList()) { it.isNotEmpty() }.toScriptArray()

    fun toScriptArray(list: List<String>): String = ArrayList(list).toScriptArray()

    fun ArrayList<String>.toScriptArray(): String {
        return buildString {
            append("[")
            for (i in this@toScriptArray.indices) {
                append("'").append(this@toScriptArray[i]).append("'")
                if (i == this@toScriptArray.size - 1) {
                    append("]")
                } else {
                    append(",")
                }
            }
            // The loop closes the bracket only after the last element, so an empty list needs this
            // branch to yield [].
            if (this@toScriptArray.isEmpty()) {
                append("]")
            }
        }
    }
}
