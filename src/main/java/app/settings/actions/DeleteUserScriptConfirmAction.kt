/*
 * Dialog callback that deletes one saved login in a synchronous default-realm transaction. It then
 * reloads the host's password list, so the list no longer has the row, and shows a deleted
 * message.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.ViewUtils
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.data.SavedLogin

/**
 * Lambda to confirm deletion
 */
class DeleteUserScriptConfirmAction(
    private val config: SavedLogin,
    private val host: PasswordListFragment,
    private val activity: FragmentActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AppUtils.getDefaultRealm().executeTransaction(RemoveSavedLoginTransaction(config))
        host.reloadPasswords()
        ViewUtils.showSuccessMessage(activity, R.string.deleted)
    }
}
