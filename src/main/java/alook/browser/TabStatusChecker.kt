/*
 * Polls the pending web login stored for the url in the activity's pendingWebLogins and stops once
 * it expires or becomes inactive. It rescheduled itself on mainHandler and, when the login is no
 * longer active, clears that url from both pending maps.
 */
package alook.browser

import tabs.BrowserTab

class TabStatusChecker(
    val activity: BrowserActivity,
    val tab: BrowserTab,
    val url: String
) : Runnable {
    // Re-posts itself every 500 ms until the pending login expires or is no longer active
    override fun run() {
        // If the url has no pending entry, polling stops without being scheduled again.
        val pending = activity.pendingWebLogins[url] ?: return
        if (pending.expiresAt <= System.currentTimeMillis()) {
            activity.cancelPendingLogin(url)
            return
        }
        // Main-frame logins skip the active check and keep polling until they expire.
        if (!pending.isMainFrame) {
            val webView = tab.webView
            val raw = webView?.k(pending.bridgeToken)
            val json = raw?.let { UrlUtils.parseJsonObject(it) }
            // A missing web view, an unparsable reply or a missing active field all count as
            // inactive, which leads to the credentials being saved.
            val active = json != null && json.optBoolean("active")
            if (!active) {
                activity.pendingWebLogins.remove(url)
                activity.pendingCallbacks.remove(url)
                activity.saveLoginCredentials(pending.login)
                return
            }
        }
        activity.mainHandler.postDelayed(this, 500)
    }
}
