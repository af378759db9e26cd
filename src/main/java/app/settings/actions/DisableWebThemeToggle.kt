/*
 * Saves the disable-web-theme switch to BrowserPrefs and to "isDisableWebTheme", then calls
 * apply(true, true) on the main activity if it exists.
 */
package app.settings.actions

import alook.browser.AppUtils

object DisableWebThemeToggle : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        BrowserPrefs.disableWebTheme = it as Boolean
        AppUtils.putBoolean2("isDisableWebTheme", BrowserPrefs.disableWebTheme)
        AppUtils.mainActivity?.apply(true, true)
    }
}
