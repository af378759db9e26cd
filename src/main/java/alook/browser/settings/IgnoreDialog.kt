/*
 * A button handler that does nothing beyond the dialog's own dismissal.
 */
package alook.browser.settings

import android.content.DialogInterface

 internal object IgnoreDialog : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {

    }
}
