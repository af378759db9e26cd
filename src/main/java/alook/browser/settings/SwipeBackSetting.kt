/*
 * Sets the swipe-back-anywhere flag in BrowserPrefs and persists it under isSwipeBackAnyWhere.
 */
package alook.browser.settings

import app.settings.actions.BrowserPrefs
import alook.browser.AppUtils

internal object SwipeBackSetting : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        BrowserPrefs.swipeBackAnywhere = it
        AppUtils.putBoolean2("isSwipeBackAnyWhere", it)
    }
}
