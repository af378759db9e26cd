package alook.browser

import tabs.BrowserTab

class BuildMobileUrlAction(private val url: String, private val host: String, private val tab: BrowserTab) : (Int) -> Unit {

    override fun invoke(index: Int) {
        buildMobileUrl(index)
    }

    private fun buildMobileUrl(index: Int) {
        // Swap the host for its "m." variant and load the result
        val mobileUrl = url.parseUri().stripWwwHost() ?: host
        tab.loadUrl(url.replace(host, "m.$mobileUrl"), false)
    }
}
