package alook.browser

import org.jetbrains.anko.AlertBuilder

internal class ConfirmAlertAction(
    private val callback: (() -> Unit)?
) : Function1<AlertBuilder<*>, Unit> {
    /**
     * OK and the listener passed to c share one callback; a null callback makes both do nothing.
     */
    override fun invoke(it: AlertBuilder<*>) {
        it.positiveButton(android.R.string.ok, CallbackDialogListener(callback))
        it.onCancelled(CallbackDismissListener(callback))
    }
}
