package app.settings.actions

import app.data.PageGroup

/**
 * Action given to showUpdatePrompt; it calls refreshSelectedScript with this PageGroup's id.
 */
class ScriptUpdateInstall(private val host: UserScriptFragment, private val script: PageGroup) : Function0<Unit> {
    override fun invoke() {
        host.refreshSelectedScript(script.id)
    }
}
