/*
 * Stores the value, cast to Boolean, as the swipe-back-anywhere setting.
 */
package alook.browser.settings

import app.settings.AppSettings

 internal object SaveSwipeBackAnyWhere : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setSwipeBackAnyWhere(it as Boolean)
    }
}
