/*
 * Saves the green-mode switch on DarkTheme and to the "isGreenMode" pref, then calls
 * TabManager.updateTheme.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.DarkTheme
import tabs.TabManager

object GreenModeToggle : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        DarkTheme.isGreenMode = it as Boolean
        AppUtils.putBoolean2("isGreenMode", DarkTheme.isGreenMode)
        TabManager.updateTheme()
    }
}
