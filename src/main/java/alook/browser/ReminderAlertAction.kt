/*
 * Adds an OK button, a don't-remind button and a cancel handler to an alert, and gives all three
 * the same optional onConfirm callback.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class ReminderAlertAction(
    private val onConfirm: (() -> Unit)?
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, CallbackDialogListener(onConfirm))
        builder.negativeButton(R.string.don_t_remind, AdblockHintDismissListener(onConfirm))
        builder.onCancelled(DismissCallbackHandler(onConfirm))
    }
}
