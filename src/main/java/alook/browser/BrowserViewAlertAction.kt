/*
 * Fills an Anko alert with three buttons: OK uses DismissDialogListener, the view button makes the
 * activity show its shortcuts, and the neutral button sets the shortcutHint flag.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

internal class BrowserViewAlertAction(
    private val activity: BrowserActivity
) : Function1<AlertBuilder<*>, Unit> {
    override fun invoke(it: AlertBuilder<*>) {
        it.positiveButton(android.R.string.ok, DismissDialogListener)
        it.negativeButton(R.string.view, DialogDismissAction(activity))
        it.neutralPressed(R.string.don_t_remind, ShortcutHintDismissListener)
    }
}
