/*
 * Fills an alert with only an OK button backed by the shared handler that does nothing, so
 * pressing it triggers no extra work; the shared instance is reused.
 */
package alook.browser.settings

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ShowOkDialog : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p0: AlertBuilder<out DialogInterface>) {
        showAlert(p0)
    }

    fun showAlert(it: AlertBuilder<out DialogInterface>) {
        it.positiveButton(android.R.string.ok, IgnoreDialogOk.instance)
    }

    companion object {
        val instance = ShowOkDialog()
    }
}
