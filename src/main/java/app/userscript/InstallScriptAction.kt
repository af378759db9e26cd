package app.userscript

import android.content.Context
import org.json.JSONObject
import tabs.BrowserTab
import tabs.TabWebView

class InstallScriptAction(
    private val owner: BrowserTab,
    private val uuid: String,
    private val instance: String,
    private val config: JSONObject,
    private val tab: TabWebView,
    private val requestId: Int,
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        try {
            ScriptStore.handleRequest(owner, uuid, instance, config, ReplyReference(tab, instance, requestId))
        } catch (error: Exception) {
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
