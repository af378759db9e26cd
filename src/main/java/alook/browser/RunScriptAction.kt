/*
 * Sends a JSON run request for a script uuid to a native call. It returns early when the tab has
 * no web view or when either of the checks below returns true.
 */
package alook.browser

import J.N
import nativecalls.NativeCallGuard
import org.json.JSONObject
import tabs.BrowserTab

class RunScriptAction(
        val tab: BrowserTab, val documentId: String?
) : (String) -> Unit {

    override fun invoke(uuid: String) {
        // JSONObject.put with a null value stores no key, so a null documentId leaves documentID
        // out of the request.
        val json = JSONObject()
                .put("scriptID", uuid)
                .put("action", "run")
                .put("documentID", documentId)
                .toString()
        val webView = tab.webView ?: return
        if (webView.p()) return
        val content = webView.a
        if (content.f()) return
        NativeCallGuard.check()
        N._V_JO(2, content.w, json)
    }
}
