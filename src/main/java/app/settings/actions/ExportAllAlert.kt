/*
 * Fills the alert builder it is given with an export-all button, run by CreateUserScriptsDocument,
 * and a cancel button.
 */
package app.settings.actions

import alook.browser.R
import org.jetbrains.anko.AlertBuilder

class ExportAllAlert(val owner: UserScriptFragment) : (Any) -> Unit {
    override fun invoke(builder: Any) {
        val alertBuilder = builder as AlertBuilder<*>
        alertBuilder.positiveButton(R.string.userscript_export_all, CreateUserScriptsDocument(owner))
        alertBuilder.negativeButton(android.R.string.cancel, DismissDialogListener)
    }
}
