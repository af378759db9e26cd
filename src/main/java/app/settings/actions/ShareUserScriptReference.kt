/*
 * Function object that passes a user script and its fragment to UserScriptFragment.share.
 */
package app.settings.actions

import app.data.PageGroup as UserScript

/**
 * Lambda to share method reference
 */
class ShareUserScriptReference(private val receiver: UserScriptFragment) : (UserScript) -> Unit {
    override fun invoke(page: UserScript): Unit = UserScriptFragment.share(page, receiver)
}
