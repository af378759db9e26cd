package alook.browser

/** State shared by the screens that start downloads. */
object DownloadFlags {
    /** Set when a download was added. */
    var hasNewTask = false
}
