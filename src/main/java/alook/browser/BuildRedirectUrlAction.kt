package alook.browser

import tabs.BrowserTab

class BuildRedirectUrlAction(private val url: String, private val tab: BrowserTab, private val host: String) : (Int) -> Unit {

    override fun invoke(index: Int) {
        buildRedirectUrl(index)
    }

    /**
     * Throws StringIndexOutOfBoundsException when url is shorter than two characters; index is
     * ignored.
     */
    private fun buildRedirectUrl(index: Int) {
        // Drops the first two characters (the "m." part) and reloads in desktop mode
        val desktopUrl = url.substring(2)
        tab.switchUserAgent(host.replace(url, desktopUrl))
    }
}
