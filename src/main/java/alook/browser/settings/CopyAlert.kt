/*
 * Configures an alert with two buttons: a copy button whose handler puts the captured text on the
 * clipboard, and a cancel button whose handler runs no code.
 */
package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda

class CopyAlert(
    private val activity: BrowserSettingActivity,
    private val text: String,
) : Lambda<Unit>(1), (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        // Each alert gets a new copy handler, so the text that is copied is the text given to this
        // alert.
        showAlert.positiveButton(R.string.copy, CopyClickListener(activity, text))
        showAlert.negativeButton(android.R.string.cancel, CancelClickListener)
    }
}
