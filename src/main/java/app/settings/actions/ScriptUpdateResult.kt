/*
 * Like ScriptUpdateCallback but with no alert: an error reloads and then shows the error, an
 * update goes to showUpdatePrompt with UserScriptInstall, and no update only reloads the scripts.
 */
package app.settings.actions

import app.data.PageGroup
import app.userscript.ScriptUpdate

class ScriptUpdateResult(
    private val host: UserScriptFragment,
    private val script: PageGroup,
) : Function2<ScriptUpdate?, Throwable?, Unit> {
    override fun invoke(update: ScriptUpdate?, e: Throwable?) {
        when {
            e != null -> {
                host.reloadScripts()
                host.showError(e)
            }

            update != null -> host.showUpdatePrompt(update, UserScriptInstall(host, script))
            else -> host.reloadScripts()
        }
    }
}
