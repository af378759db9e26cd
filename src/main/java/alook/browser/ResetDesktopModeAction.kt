/*
 * OK handler that resets the tab's user agent by calling switchUserAgent(null).
 */
package alook.browser

import android.content.DialogInterface
import tabs.BrowserTab

class ResetDesktopModeAction(val owner: BrowserTab) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        owner.switchUserAgent(null)
    }
}
