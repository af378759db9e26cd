/*
 * Holds everything an HTTP auth request needs, so that when a saved login or null arrives, all of
 * it reaches BrowserActivity.handleHttpAuth together.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import com.torbelix.xwalk.refactor.f_2
import app.data.SavedLogin
import tabs.BrowserTab

class HttpAuthDialogAction(
    val activity: BrowserActivity,
    val tab: BrowserTab,
    val webView: f_2,
    val handler: XWalkHttpAuthHandler,
    val host: String,
    val realm: String?
) : (SavedLogin?) -> Unit {
    override fun invoke(login: SavedLogin?) {
        activity.handleHttpAuth(tab, webView, handler, host, realm, login)
    }
}
