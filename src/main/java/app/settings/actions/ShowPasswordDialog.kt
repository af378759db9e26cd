/*
 * Callback that ignores its argument and opens a text dialog with the decrypted password of the
 * saved login, titled with the password string resource and given buttons by ShowCopyAlert.
 */
package app.settings.actions

import alook.browser.Dimens
import alook.browser.R
import androidx.fragment.app.FragmentActivity
import app.data.SavedLogin
import app.ui.showTextDialog

class ShowPasswordDialog(
    val activity: FragmentActivity,
    val tab: SavedLogin
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        activity.showTextDialog(
            tab.getDecryptedPassword(),
            Dimens.getStringRes(R.string.password),
            ShowCopyAlert(activity, tab)
        )
    }
}
