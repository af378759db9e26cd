/*
 * Configures the alert shown when a block file is missing: the update button runs the adblock
 * rules update for the activity, and the later button runs a handler with an empty body.
 */
package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda

class UpdateAlert(private val activity: BrowserSettingActivity) : Lambda<Unit>(1), (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        showAlert.positiveButton(R.string.update, UpdateClickListener(activity))
        showAlert.negativeButton(R.string.later, DismissClickListener)
    }
}
