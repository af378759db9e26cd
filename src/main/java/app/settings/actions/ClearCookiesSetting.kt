/*
 * Saves the clear-cookies toggle under the "clearCookies" preference key.
 */
package app.settings.actions

import alook.browser.AppUtils

object ClearCookiesSetting : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("clearCookies", it)
    }
}
