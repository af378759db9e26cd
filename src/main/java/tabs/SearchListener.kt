package tabs

/** State of the links the tabs hand on elsewhere. */
object SearchListener {
    /** The tab (by hash code) and URL last sent to a new tab; repeats of it are dropped until cleared. */
    @JvmField
    var pendingSearch: Pair<Int, String>? = null

    /** Schemes a page loads itself rather than handing them to another app. */
    @JvmField
    val schemes: Set<String> = setOf("about", "blob", "data", "file", "javascript", "content")
}
