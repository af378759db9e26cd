/*
 * Configures the reset confirmation alert: OK resets the wallpaper and bookmark appearance
 * settings for the given fragment, and cancel runs a handler with an empty body.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment
import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda

class ResetAlert(
    private val activity: BrowserSettingActivity,
    private val fragment: MenuFragment,
) : Lambda<Unit>(1), (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>) {
        showAlert.positiveButton(android.R.string.ok, ResetConfirmClickListener(activity, fragment))
        showAlert.negativeButton(android.R.string.cancel, ResetCancelListener)
    }
}
