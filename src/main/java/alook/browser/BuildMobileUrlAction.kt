package alook.browser

import util.stripWwwPrefix
import util.toUri
import app.webview.BrowserTab

class BuildMobileUrlAction(private val url: String, private val host: String, private val tab: BrowserTab) : (Int) -> Unit {

    override fun invoke(index: Int) {
        buildMobileUrl(index)
    }

    private fun buildMobileUrl(index: Int) {
        // Swap the host for its "m." variant and load the result
        val mobileUrl = url.toUri().stripWwwPrefix() ?: host
        tab.loadSearchOrUrl(url.replace(host, "m.$mobileUrl"))
    }
}
