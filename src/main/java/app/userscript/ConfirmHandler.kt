/*
 * When called with true and the dialog is not yet dismissed, marks it dismissed, closes its
 * windows and runs onConfirm once.
 */
package app.userscript

class ConfirmHandler(private val dialog: UserScriptDialog) : (Boolean) -> Unit {
    override fun invoke(showError: Boolean) {
        if (showError) {
            if (!dialog.dismissed) {
                val callback = dialog.onConfirm
                dialog.dismissed = true
                dialog.dismissPopups()
                callback()
            }
        }
    }
}
