/*
 * Installs the requested script through UserScriptStore and routes the result to
 * ErrorOrCompleteHandler, so errors raise an alert and success reloads the scripts before calling
 * onComplete.
 */
package app.settings.actions

import app.userscript.UserScriptRequest
import app.userscript.UserScriptStore

class UserscriptRestoreAction(private val host: UserScriptFragment, private val request: UserScriptRequest, private val onComplete: () -> Unit) : Function0<Unit> {

    override fun invoke() {
        val handler = ErrorOrCompleteHandler(host, onComplete)
        UserScriptStore.installScript(request.source, request.url, request.name, onResult = handler)
    }

}
