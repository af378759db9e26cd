/*
 * Adds a single OK button with the no-op listener to an Anko alert, for dialogs that only need to
 * be acknowledged.
 */
package alook.browser.files.fragment

import org.jetbrains.anko.AlertBuilder

object OkDialogBuilder : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        buildOkDialog(builder)
    }

    fun buildOkDialog(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogListener)
    }
}
