/*
 * Caches and stores the clipboard switch, and calls N._V_IO while AppUtils.debugEnabled is set.
 */
package app.settings.actions

import alook.browser.AppUtils
import J.N

object DisableClipboardToggle : (Any) -> Unit {
    override fun invoke(value: Any) {
        BrowserPrefs.disableClipboardAccess = (value as Boolean)
        AppUtils.putBoolean2("isDisableAccessClipboard", BrowserPrefs.disableClipboardAccess)
        if (AppUtils.debugEnabled) N._V_IO(0, 16, "")
    }
}
