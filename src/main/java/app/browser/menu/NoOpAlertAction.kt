/*
 * Dialog button handler with an empty body; ShowConfirmAlert uses it for Cancel.
 */
package app.browser.menu

import android.content.DialogInterface

object NoOpAlertAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
