/*
 * Callback that builds a JSON message from a targets array, with action "menu" and the captured
 * document ID. It passes the message with content.w to N._V_JO, after NativeCallGuard.check().
 * When the Boolean argument is false, it also posts ShowTabAction to the main thread.
 */
package alook.browser

import J.N
import nativecalls.NativeCallGuard
import com.torbelix.xwalk.refactor.XWalkContent
import org.json.JSONArray
import org.json.JSONObject
import tabs.BrowserTab

class SendMenuTargetsScript internal constructor(
    activity2: BrowserActivity, tab2: BrowserTab?, documentId2: String
) : Function2<JSONArray, Boolean, Unit> {
    /**
     * invoke
     */
    override fun invoke(array: JSONArray, valueOk: Boolean) {
        val targets = JSONObject()
            .put("targets", array)
        // The tab is asserted non-null, so a null tab throws here before anything is sent.
        val webView = tab!!.webView
        if (webView != null) {
            val message = targets.put("action", "menu").put("documentID", documentId).toString()
            // The message is sent only when p() and f() both return false; otherwise it is
            // dropped.
            if (!webView.p()) {
                val content: XWalkContent = webView.a
                if (!content.f()) {
                    NativeCallGuard.check()
                    N._V_JO(2, content.w, message)
                }
            }
        }
        // This step runs whether or not the message was sent.
        if (!valueOk) {
            Dimens.postToMainThread(ShowTabAction(activity, tab))
        }
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2

    /**
     * tab
     */
    private val tab: BrowserTab? = tab2

    /**
     * documentId
     */
    private val documentId: String = documentId2
}
