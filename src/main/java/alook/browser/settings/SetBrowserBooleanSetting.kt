/*
 * Switch handler for swapping the home and tab buttons; stores the flag and relays out the current
 * activity's bottom bar, if any.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext

class SetBrowserBooleanSetting : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.swapHomeAndTabBtn = it as Boolean
        AppContext.currentActivity()?.updateBottomBarLayout(true)
    }

    companion object {
        val instance = SetBrowserBooleanSetting()
    }
}
