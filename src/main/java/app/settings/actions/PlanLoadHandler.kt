package app.settings.actions

import app.data.PageGroup
import app.settings.SettingsFragment

/**
 * Passes a non-null PageGroup to the fragment's refreshDetailsIfChanged together with the given
 * SettingsFragment; null is ignored.
 */
class PlanLoadHandler(
    private val host: UserScriptFragment,
    private val view: SettingsFragment,
) : Function1<PageGroup?, Unit> {
    override fun invoke(script: PageGroup?) {
        if (script != null) {
            host.refreshDetailsIfChanged(view, script)
        }
    }
}
