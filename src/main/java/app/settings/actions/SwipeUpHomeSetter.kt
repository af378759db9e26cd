/*
 * Sets BrowserPrefs.swipeUpHome from the Boolean, then persists that same value under
 * "isSwipeUpHome".
 */
package app.settings.actions

import alook.browser.AppUtils

internal object SwipeUpHomeSetter : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        BrowserPrefs.swipeUpHome = it as Boolean
        AppUtils.putBoolean("isSwipeUpHome", BrowserPrefs.swipeUpHome)
    }
}
