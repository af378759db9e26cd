/*
 * Given a frame id, passes the script window.__firefox__.outHtml for that frame, with a
 * ViewSourceReceiver, to webView.h.
 */
package alook.browser

import tabs.SwipeNavigationWebView

class OutHtmlCallback(private val activity: BrowserActivity, private val webView: SwipeNavigationWebView) :
    (Number) -> Unit {
    override fun invoke(frameId: Number) {
        val id = frameId.toInt()
        val javascript = "window.__firefox__.outHtml($id)"
        webView.h(ViewSourceReceiver(activity, webView), javascript)
    }
}
