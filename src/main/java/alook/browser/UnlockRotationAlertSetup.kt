/*
 * Fills in the unlock-rotation hint alert: OK runs an empty handler, while the don't-remind button
 * records the hint through UnlockRotationDontRemindAction.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda

object UnlockRotationAlertSetup : Lambda<Unit>(1), (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>)
        {
            showAlert.positiveButton(android.R.string.ok, UnlockRotationOkAction)
            showAlert.negativeButton(R.string.don_t_remind, UnlockRotationDontRemindAction)
        }
}
