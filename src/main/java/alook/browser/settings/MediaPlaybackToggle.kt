/*
 * Stores the web autoplay flag and pushes it into every open tab's WebView settings.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.webview.TabManager

object MediaPlaybackToggle : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.isAutoPlayInWebpage = (it as Boolean)
        for (pair in TabManager.tabs) {
            // Requiring a user gesture is the inverse of autoplay, and tabs without a WebView are
            // skipped.
            pair.webView?.settings?.mediaPlaybackRequiresUserGesture = !AppSettings.isAutoPlayInWebpage
        }
    }
}
