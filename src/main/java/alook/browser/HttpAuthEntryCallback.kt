/*
 * Holds the context of an HTTP auth challenge (tab, view, handler, host, realm) so that, when a
 * saved login entry is chosen, the activity's onHttpAuthRequest is called with that entry added.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import com.torbelix.xwalk.refactor.XWalkView
import kotlin.jvm.internal.Lambda
import app.data.SavedLogin as LoginEntry
import tabs.Tab

class HttpAuthEntryCallback(private val activity: BrowserActivity, private val tab: Tab, private val view: XWalkView, private val handler: XWalkHttpAuthHandler, private val host: String, private val realm: String) : Lambda<Unit>(1), (LoginEntry) -> Unit {
    override fun invoke(entry: LoginEntry)
            {
                activity.onHttpAuthRequest(tab, view, handler, host, realm, entry)
            }
}
