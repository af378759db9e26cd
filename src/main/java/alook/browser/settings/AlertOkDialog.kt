/*
 * Adds an OK positive button to an alert builder, with NoOpDialogClick2 as its click handler.
 */
package alook.browser.settings

import org.jetbrains.anko.AlertBuilder

internal object AlertOkDialog : (AlertBuilder<*>) -> Unit {
    override fun invoke(it: AlertBuilder<*>) {
        it.positiveButton(
            buttonTextResource = android.R.string.ok,
            onClicked = NoOpDialogClick2
        )
    }
}
