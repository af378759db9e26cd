package tabs

/**
 * Callbacks from TabManager. The selected tab may be null when no tab remains.
 */
interface TabManagerDelegate {
    fun onTabSelected(tab: BrowserTab?, oldTab: BrowserTab?)
    fun onTabsUpdated()
    /** Tabs other than the current one were closed. */
    fun onTabsClosed()
}
