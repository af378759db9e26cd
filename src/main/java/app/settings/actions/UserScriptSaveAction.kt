package app.settings.actions

import app.data.PageGroup as UserScript

/**
 * Lambda that opens the editor for a user script
 */
class UserScriptSaveAction(private val fragment: UserScriptFragment) : (UserScript) -> Unit {
    /**
     * Always opens the editor with false as the second argument.
     */
    override fun invoke(page: UserScript): Unit = fragment.openEditor(page, false)
}
