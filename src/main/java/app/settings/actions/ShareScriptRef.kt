/*
 * Passes each UserScript it is invoked with to receiver.share.
 */
package app.settings.actions

import app.data.PageGroup as UserScript

class ShareScriptRef(
    val receiver: UserScriptFragment
) : (UserScript) -> Unit {
    override fun invoke(item: UserScript) {
        receiver.share(item)
    }
}
