/*
 * Passes each UserScript it is invoked with to owner.editScript, with false as the second
 * argument.
 */
package app.settings.actions

import app.data.PageGroup as UserScript

class ApplyScriptAction(
    val owner: UserScriptFragment
) : (UserScript) -> Unit {
    override fun invoke(item: UserScript) {
        owner.editScript(item, false)
    }
}
