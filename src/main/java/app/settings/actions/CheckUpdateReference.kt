package app.settings.actions

import app.data.PageGroup as UserScript

/**
 * Lambda to check update method reference
 */
class CheckUpdateReference(private val receiver: UserScriptFragment) : (UserScript) -> Unit {
    /**
     * Calls the static checkUpdate with the script first and the fragment second.
     */
    override fun invoke(page: UserScript): Unit = UserScriptFragment.checkUpdate(page, receiver)
}
