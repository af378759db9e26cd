/*
 * Dialog callback that calls tab.getDecryptedPassword() on each invocation, not at construction,
 * and passes the result to ViewUtils.copyToClipboard; the dialog is unused.
 */
package app.settings.actions

import alook.browser.ViewUtils
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.data.SavedLogin

class CopyTextAction(
    val activity: FragmentActivity,
    val tab: SavedLogin
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ViewUtils.copyToClipboard(activity, tab.getDecryptedPassword())
    }
}
