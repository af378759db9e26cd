/*
 * Fills the reset-all confirmation dialog: OK clears every toolbar action override through
 * ResetAllOnConfirm, and Cancel gets the shared handler that does nothing.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment
import org.jetbrains.anko.AlertBuilder

class ResetAllConfirmDialog(private val activity: BrowserSettingActivity, private val menuFragment: MenuFragment) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p0: AlertBuilder<out DialogInterface>) {
        showAlert(p0)
    }

    fun showAlert(it: AlertBuilder<out DialogInterface>) {
        it.positiveButton(android.R.string.ok, ResetAllOnConfirm(activity, menuFragment))
        it.negativeButton(android.R.string.cancel, IgnoreDialogCancel.instance)
    }
}
