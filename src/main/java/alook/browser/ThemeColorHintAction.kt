/*
 * Opens settings with the web theme color entry flagged for highlighting, then records the
 * webThemeColorHint flag. The highlight flag is set before openSettings so that it is already on
 * when settings open.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

internal class ThemeColorHintAction(private val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        BrowserSettingActivity.highlightWebThemeColor = true
        activity.openSettings()
        AppUtils.setFlag("webThemeColorHint")
    }
}
