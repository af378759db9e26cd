/*
 * Saves the hide-quick-input switch's Boolean under "isHideQuickInput"; a value that is not a
 * Boolean throws on the cast.
 */
package app.settings.actions

import alook.browser.AppUtils

object HideQuickInputToggle : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        val enabled = it as Boolean
        BrowserPrefs.zoomLevels
        AppUtils.putBoolean2("isHideQuickInput", enabled)
    }
}
