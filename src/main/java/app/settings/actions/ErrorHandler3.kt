/*
 * Treats a null Throwable as success, which reloads the fragment's scripts and then backs out of
 * the page. A non-null error goes to showError instead.
 */
package app.settings.actions

import app.settings.SettingsActivity

internal class ErrorHandler3(
    private val activity: SettingsActivity,
    private val manager: UserScriptFragment
) : Function1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        if (e != null) {
            manager.showError(e)
        } else {
            manager.reloadScripts()
            activity.onBackPressed()
        }
    }
}
