package alook.browser.settings

import android.content.DialogInterface
import me.d_2

class ShowOkDialog : (d_2<out DialogInterface>) -> Unit {
    override fun invoke(p0: d_2<out DialogInterface>) {
        showAlert(p0)
    }

    /**
     * Only the OK label is paired, and only with a handler that does nothing.
     */
    fun showAlert(it: d_2<out DialogInterface>) {
        it.c(android.R.string.ok, IgnoreDialogOk.instance)
    }

    companion object {
        val instance = ShowOkDialog()
    }
}
