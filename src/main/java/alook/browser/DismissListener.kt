/*
 * Dialog button callback that does nothing with the click it receives.
 */
package alook.browser

import android.content.DialogInterface

object DismissListener : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // Absolutely nothing happens here.
    }
}
