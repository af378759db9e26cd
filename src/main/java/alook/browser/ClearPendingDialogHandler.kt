/*
 * Dialog callback that starts the browser tour through BrowserTour.showTour.
 */
package alook.browser

import android.content.DialogInterface

object ClearPendingDialogHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        BrowserTour.showTour()
    }
}
