/*
 * Builds the confirmation alert for deleting one user script. Delete posts a realm transaction
 * task to the store's handler, built from a delete request for the script's id and a catalog
 * publish action. Cancel does nothing.
 */
package app.settings.actions

import alook.browser.R
import org.jetbrains.anko.AlertBuilder
import app.data.PageGroup as UserScript
import app.userscript.RealmTransactionTask
import app.userscript.ScriptDeleteAction
import app.userscript.PublishCatalogAction
import app.userscript.UserScriptStore

/**
 * Lambda to show delete confirmation dialog
 */
class DeleteUserScriptAlert(
    private val userScript: UserScript,
    private val manager: UserScriptFragment,
    private val onDone: () -> Unit
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(alert: AlertBuilder<*>) {
        alert.positiveButton(R.string.delete) { _ ->
            val uuid = userScript.id
            val onResult: (Throwable?) -> Unit = { e ->
                if (e != null) {
                    manager.showError(e)
                } else {
                    manager.reloadScripts()
                    // onDone runs only on success, after the list reload; on failure only the
                    // error is shown.
                    onDone()
                }
            }
            val request = ScriptDeleteAction(uuid)
            val task = PublishCatalogAction(UserScriptStore)
            UserScriptStore.handler.post(RealmTransactionTask(task, request, onResult))
        }
        alert.negativeButton(android.R.string.cancel, CancelDialogListener)
    }
}
