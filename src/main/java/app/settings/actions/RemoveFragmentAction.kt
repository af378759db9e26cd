/*
 * Runs after a script page is removed. The topmost SettingsFragment is found by scanning the
 * fragment list from the end.
 */
package app.settings.actions

import app.data.PageGroup
import app.settings.SettingsActivity
import app.settings.SettingsFragment
import app.userscript.UserScriptFragment as ScriptFragment

class RemoveFragmentAction(
    private val activity: SettingsActivity,
    private val dialog: ScriptFragment,
    private val host: UserScriptFragment,
    private val pendingAction: PageGroup
) : Function0<Unit> {
    override fun invoke() {
        val fragments = activity.supportFragmentManager.fragments
        val topFragment = fragments.reversed().firstOrNull { it is SettingsFragment }
        // The action buttons are hidden only when the removed script fragment is the one on top. A
        // page below it leaves the buttons alone.
        if (topFragment == dialog) {
            host.hideActionButtons(activity)
        }
        // The selected script is refreshed in every case, using the pending group's id.
        host.refreshSelectedScript(pendingAction.id)
    }
}
