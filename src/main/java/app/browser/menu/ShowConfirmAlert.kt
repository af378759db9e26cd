/*
 * Fills a confirm dialog builder with the tab icon, an OK button that runs AlertOkAction on the
 * tray, and a Cancel button that does nothing.
 */
package app.browser.menu

import alook.browser.R
import org.jetbrains.anko.AlertBuilder

class ShowConfirmAlert(private val fragment: TabTrayFragment) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.iconResource = R.drawable.bottom_tab_icon
        builder.positiveButton(android.R.string.ok, AlertOkAction(fragment))
        builder.negativeButton(android.R.string.cancel, NoOpAlertAction)
    }
}
