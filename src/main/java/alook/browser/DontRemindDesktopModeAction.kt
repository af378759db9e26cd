/*
 * Resets the tab's user agent through switchUserAgent(null), as ResetDesktopModeAction does, and
 * also stores showDesktopMobileLongHint as true.
 */
package alook.browser

import android.content.DialogInterface
import tabs.BrowserTab

class DontRemindDesktopModeAction(val owner: BrowserTab) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        owner.switchUserAgent(null)
        AppContext.putBoolean2("showDesktopMobileLongHint", true)
    }
}
