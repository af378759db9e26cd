/*
 * Confirm action for the swipe-up home hint. It constructs SwipeUpHomeSetter with true, opens the
 * settings screen, then marks "SwipeUpHomeHint" as shown.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import app.ui.util.AppContext

class SwipeUpHintConfirmHandler(private val browser: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        app.settings.actions.SwipeUpHomeSetter(true)
        browser.openSettings()
        AppContext.markShown("SwipeUpHomeHint")
    }
}
