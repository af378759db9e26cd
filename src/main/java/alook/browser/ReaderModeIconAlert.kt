/*
 * Sets the reader icon to match night mode and adds a single OK button, handled by
 * FinishTourDialogAction.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

object ReaderModeIconAlert : (AlertBuilder<*>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.iconResource = if (DarkTheme.isNightMode) R.drawable.ic_reader_night else R.drawable.ic_reader
        val instance = FinishTourDialogAction
        alertBuilder.positiveButton(android.R.string.ok, instance)
    }
}
