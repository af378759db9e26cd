/*
 * Binds a tab, instance and request id so a later result goes to UserScriptStore.reply; respond
 * simply calls invoke.
 */
package app.userscript

import tabs.TabWebView

class ReplyReference(
    private val tab: TabWebView,
    private val instance: String,
    private val requestId: Int,
) : (Boolean, String) -> Unit {
    override fun invoke(
        success: Boolean,
        result: String,
    ) {
        UserScriptStore.reply(tab, instance, requestId, success, result)
    }

    fun respond(success: Boolean, result: String) = invoke(success, result)
}
