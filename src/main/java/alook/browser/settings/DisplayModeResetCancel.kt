/*
 * Dialog handler that does nothing, used for the reset alert's Cancel button.
 */
package alook.browser.settings

import android.content.DialogInterface

object DisplayModeResetCancel : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) = Unit
}
