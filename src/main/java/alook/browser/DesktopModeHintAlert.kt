/*
 * Builds the desktop-mode hint. The icon follows the tab's desktopModeEnabled. Both buttons reset
 * the user agent, and the negative one also stores showDesktopMobileLongHint.
 */
package alook.browser

import tabs.BrowserTab
import org.jetbrains.anko.AlertBuilder

class DesktopModeHintAlert(val tab: BrowserTab) : (AlertBuilder<*>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.iconResource = if (tab.desktopModeEnabled) R.drawable.menu_mobile else R.drawable.menu_desktop
        alertBuilder.positiveButton(android.R.string.ok, ResetDesktopModeAction(tab))
        alertBuilder.negativeButton(R.string.don_t_remind, DontRemindDesktopModeAction(tab))
    }
}
