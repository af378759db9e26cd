package app.settings.actions

import app.settings.SettingsActivity
import app.settings.SettingsFragment
import app.userscript.ScriptFragment

/**
 * Back-press callback tied to one script page.
 */
internal class BackPressHandler(
    private val activity: SettingsActivity,
    private val fragment: ScriptFragment
) : Function0<Unit> {

    override fun invoke() {
        // Only go back when the given fragment is the topmost settings page
        val top = activity.supportFragmentManager.fragments
            .asReversed()
            .firstOrNull { it is SettingsFragment }

        // Identity check, so another fragment of the same type on top does not trigger back.
        if (top === fragment) {
            activity.onBackPressed()
        }
    }
}
