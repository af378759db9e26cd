/*
 * Update-prompt action used by ScriptUpdateResult; it refreshes the selected script by this
 * PageGroup's id.
 */
package app.settings.actions

import app.data.PageGroup

class UserScriptInstall(
    private val host: UserScriptFragment,
    private val script: PageGroup,
) : Function0<Unit> {
    override fun invoke() {
        host.refreshSelectedScript(script.id)
    }
}
