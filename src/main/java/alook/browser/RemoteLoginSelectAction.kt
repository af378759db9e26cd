/*
 * Moves the chosen login to the front of the list and reopens the login dialog with the reordered
 * list. A null choice changes nothing.
 */
package alook.browser

import app.data.SavedLogin as LoginEntry
import app.webview.SwipeWebView

class RemoteLoginSelectAction(
    private val mLoginInfos: MutableList<LoginEntry>,
    private val mActivity: BrowserActivity,
    private val mWebView: SwipeWebView
) : (LoginEntry?) -> Unit {
    override fun invoke(p1: LoginEntry?) {
        p1?.also { entry ->
            mLoginInfos.remove(entry)
            // Removing first keeps a single copy: [A, B, C] with C chosen becomes [C, A, B].
            mLoginInfos.add(0, entry)
            BrowserActivity.showDownloadDialog(mActivity, mWebView, "RemoteLogins:loginInject", mLoginInfos, null)
        }
    }
}
