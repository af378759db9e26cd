/*
 * Adds the rotation hint's buttons. OK runs no extra work, and don't remind marks
 * "fullScreenRotationHint" as shown.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object RotationHintDialog : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.positiveButton(android.R.string.ok, EmptyDialogOkHandler)
        p1.negativeButton(R.string.don_t_remind, RotationHintDontRemindHandler)
    }
}
