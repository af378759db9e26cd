/*
 * Turns floating video off both in FullscreenSettings and in the stored boolean, then updates the
 * current tab's title. When there is no current tab, the update is skipped.
 */
package alook.browser

import android.content.DialogInterface
import app.browser.menu.FullscreenSettings
import tabs.TabManager

internal object DisableFloatingVideoListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        FullscreenSettings.isVideoFloatingEnabled = false
        AppUtils.putBoolean("isVideoFloatingEnable", false)
        TabManager.getCurrentTab()?.updateTitle()
    }
}
