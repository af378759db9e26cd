/*
 * Handles the choice of a saved login for a tab. It records a pending, auto-submitting selection
 * for the page's origin and sends the username and decrypted password as JSON to the frame
 * registered for that same origin. It does nothing when the login is null or does not match the
 * current origin.
 */
package alook.browser

import app.data.SavedLogin
import kotlin.jvm.internal.Lambda
import org.json.JSONArray
import org.json.JSONObject
import tabs.BrowserTab
import tabs.SwipeNavigationWebView

class CredentialInjectAction(private val activity: BrowserActivity, private val tabInfo: BrowserTab,
                             private val webView: SwipeNavigationWebView,
                             private val candidates: (MutableList<SavedLogin>))
    : Lambda<Unit>(1), (SavedLogin?) -> Unit {

    override fun invoke(p1: SavedLogin?) {
        p1 ?: return
        // The chosen login is removed from the candidate list even when a later check returns
        // early.
        candidates.remove(p1)

        val origin = SavedLogin.normalizeOrigin(webView.url) ?: return
        if (!SavedLogin.matchesOrigin(p1, origin)) return
        activity.credentialsByTab.remove(tabInfo.tabId)
        // The pending selection expires 120000 ms, two minutes, after now.
        activity.credentialCache[tabInfo.tabId] = BrowserActivity.PendingLoginSelection(p1.uuid,
            origin, p1.username, System.currentTimeMillis() + 120000L, autoSubmit = true)
        val payload = JSONObject()
        payload.put("username", p1.username)
        payload.put("password", p1.getDecryptedPassword())
        var tabid = activity.frameContexts[tabInfo.tabId]
        if (tabid != null && tabid.origin != origin) tabid = null
        tabid?.let {
            // Calls the page script in the frame registered for this origin
            webView.b(it.value, "injectCredentialFromNative", JSONArray()
                .put(payload).toString())
        }
    }

}
