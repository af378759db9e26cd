/*
 * Handles the result of checking one script for an update: an error is shown and the scripts
 * reloaded, no update shows a "no update" alert and then reloads, and an update goes to
 * showUpdatePrompt with ScriptUpdateInstall as its action.
 */
package app.settings.actions

import logging.Logger2
import alook.browser.R
import app.data.PageGroup
import app.ui.AlertDialogBuilder
import app.userscript.ScriptUpdate

class ScriptUpdateCallback(
    private val host: UserScriptFragment,
    private val script: PageGroup,
) : Function2<ScriptUpdate?, Throwable?, Unit> {
    override fun invoke(update: ScriptUpdate?, err: Throwable?) {
        if (err != null) {
            host.showError(err)
            host.reloadScripts()
            return
        }

        when {
            update == null -> {
                // Without an attached activity the alert is skipped, but the reload below still
                // runs.
                host.activity?.let { activity ->
                    val builder = AlertDialogBuilder(activity)
                    builder.setMessage(R.string.userscript_no_update)
                    builder.setPositiveButton(android.R.string.ok, DialogDismissNoop)
                    // A failure from show is only logged, so reloadScripts is still reached.
                    try {
                        builder.show()
                    } catch (e: Exception) {
                        Logger2.logException(e)
                    }
                }

                host.reloadScripts()
            }

            else -> host.showUpdatePrompt(update, ScriptUpdateInstall(host, script))
        }
    }
}
