/*
 * Queues the script uuid and its user-script flag for publishing through UserScriptStore, with an
 * ErrorHandlerAction bound to this activity and tab.
 */
package alook.browser

import tabs.BrowserTab
import app.userscript.UserScriptStore

class RunScriptUuidCallback(val activity: BrowserActivity, val tab: BrowserTab) : (String, Boolean) -> Unit {

    override fun invoke(uuid: String, isUserScript: Boolean) {
        // Publish errors go to ErrorHandlerAction.
        UserScriptStore.enqueuePublish(uuid, isUserScript, ErrorHandlerAction(activity, tab))
    }
}
