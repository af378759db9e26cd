/*
 * Sets up a desktop/mobile mode alert for a tab, with an OK button that reloads and a button that
 * reloads and marks the hint shown.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class DesktopModeAlert(private val tab: app.webview.BrowserTab) {
    fun configure(builder: AlertBuilder<out android.content.DialogInterface>) {
        // A tab already on the desktop user agent shows the mobile icon; any other tab shows the
        // desktop icon.
        builder.iconResource = if (tab.isDesktopUserAgent()) R.drawable.menu_mobile else R.drawable.menu_desktop
        builder.positiveButton(android.R.string.ok, RestartAfterModeClick(tab)::onClick)
        builder.negativeButton(R.string.don_t_remind, DontRemindClick(tab)::onClick)
    }
}
