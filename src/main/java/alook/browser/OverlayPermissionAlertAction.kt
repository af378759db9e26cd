/*
 * Fills an alert builder with a settings button, which starts the overlay-permission flow for the
 * given request code, and a cancel button that does nothing.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda

class OverlayPermissionAlertAction(private val activity: BaseBrowserActivity,
                                   private val requestCode: Int) : Lambda<Unit>(1), (AlertBuilder<*>) -> Unit {

    override fun invoke(p1: AlertBuilder<*>) {
        p1.positiveButton(R.string.go_setting, OverlayPermissionClickListener(activity, requestCode))
        p1.negativeButton(android.R.string.cancel, NoOpDialogListener)
    }

}
