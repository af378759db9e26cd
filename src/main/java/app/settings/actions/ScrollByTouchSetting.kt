/*
 * Persists the touch-to-scroll preference, then has every open tab in TabManager reapply its
 * touch-scroll setting so the change takes effect without reopening tabs.
 */
package app.settings.actions

import alook.browser.AppUtils
import tabs.TabManager

object ScrollByTouchSetting : Function1<Boolean, Unit> {
    override fun invoke(isScrollByTouch: Boolean) {
        AppUtils.putBoolean2("isScrollPageByTouchPage", isScrollByTouch)
        for (tab in TabManager.tabs) {
            tab.setTouchToScroll()
        }
    }
}
