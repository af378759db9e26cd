/*
 * Dialog listener that makes the BrowserActivity show its shortcuts.
 */
package alook.browser

import android.content.DialogInterface

internal class DialogDismissAction(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        activity.showShortcuts()
    }
}
