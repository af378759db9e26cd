/*
 * Runs one user-script request for a tab through ScriptStore.handleRequest, giving it a
 * ReplyReference for the tab, instance and request id; the context passed to invoke is not used.
 */
package app.userscript

import alook.browser.AppUtils
import android.content.Context
import org.json.JSONObject
import tabs.BrowserTab
import tabs.TabWebView

class NotificationAction(
    private val owner: BrowserTab,
    private val uuid: String,
    private val instance: String,
    private val config: JSONObject,
    private val tab: TabWebView,
    private val requestId: Int,
) : (Context) -> Unit, Runnable {
    override fun run() = invoke(AppUtils.appContext)

    override fun invoke(context: Context) {
        try {
            ScriptStore.handleRequest(owner, uuid, instance, config, ReplyReference(tab, instance, requestId))
        } catch (error: Exception) {
            // Any exception becomes a failed reply carrying its message, so the page's request
            // still gets an answer.
            UserScriptStore.reply(
                tab,
                instance,
                requestId,
                false,
                error.message ?: "Script operation failed",
            )
        }
    }
}
