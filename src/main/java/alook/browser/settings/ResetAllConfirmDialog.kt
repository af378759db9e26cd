package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment
import me.d_2

class ResetAllConfirmDialog(private val activity: BrowserSettingActivity, private val menuFragment: MenuFragment) :
    (d_2<out DialogInterface>) -> Unit {
    override fun invoke(p0: d_2<out DialogInterface>) {
        showAlert(p0)
    }

    /**
     * The OK label is paired with ResetAllOnConfirm for this activity and fragment, and the cancel
     * label with a no-op handler.
     */
    fun showAlert(it: d_2<out DialogInterface>) {
        it.c(android.R.string.ok, ResetAllOnConfirm(activity, menuFragment))
        it.a(android.R.string.cancel, IgnoreDialogCancel.instance)
    }
}
