/*
 * Fills the custom homepage hint dialog with one OK button whose handler resets the Homepage
 * action and opens the long-press shortcuts page.
 */
package alook.browser.settings

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ShowHomepageAlert(private val activity: BrowserSettingActivity) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p0: AlertBuilder<out DialogInterface>) {
        showAlert(p0)
    }

    fun showAlert(it: AlertBuilder<out DialogInterface>) {
        it.positiveButton(android.R.string.ok, ResetHomepageOnOk(activity))
    }
}
