/*
 * Sets white icon text only when the label equals the localized white string, and clears it
 * otherwise.
 */
package alook.browser.settings

import alook.browser.R
import app.settings.AppSettings
import app.ui.util.AppContext
import app.ui.util.Dimens

object WhiteThemeSetter : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.whiteIconTextForWallpaper = it == Dimens.getString(R.string.white)
        // The current browser, if any, reapplies settings to show the change.
        AppContext.currentBrowserActivity()?.applySettings(true)
    }
}
