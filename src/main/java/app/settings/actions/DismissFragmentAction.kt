/*
 * Runs when a script page is dismissed. If the host's current page is that same script fragment,
 * the selection is cleared, and the bottom buttons are refreshed either way.
 */
package app.settings.actions

import app.settings.SettingsActivity
import app.userscript.UserScriptFragment as ScriptFragment

class DismissFragmentAction(
    private val host: UserScriptFragment,
    private val dialog: ScriptFragment,
    private val fragment: SettingsActivity
) : Function0<Unit> {
    override fun invoke() {
        val selectedScript = host.currentPage
        // Only the second element of the current page pair is compared, so a different open page
        // keeps its selection.
        if (selectedScript?.second == dialog) {
            host.currentPage = null
        }
        host.updateBottomButtons(fragment)
    }
}
