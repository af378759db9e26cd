/*
 * Fills a hint alert with the home icon, an OK button running ReloadSelectionHandler, and a
 * don't-remind button handled by LongPressHintDismissListener.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class HomeHintAlertBuilder(private val activity: BrowserActivity) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.iconResource = R.drawable.bottom_home
        builder.positiveButton(android.R.string.ok, ReloadSelectionHandler(activity))
        builder.neutralPressed(R.string.don_t_remind, LongPressHintDismissListener(activity))
    }
}
