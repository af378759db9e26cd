/*
 * Dialog OK handler: closes other tabs via TabManager, then, outside private mode, opens a new tab
 * and closes the tray.
 */
package app.browser.menu

import android.content.DialogInterface
import tabs.PrivateMode
import tabs.TabManager

class AlertOkAction(private val fragment: TabTrayFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        TabManager.closeOtherTabs(false)
        if (!PrivateMode.enabled) {
            TabManager.openNewTab()
            fragment.closeTabTray()
        }
    }
}
