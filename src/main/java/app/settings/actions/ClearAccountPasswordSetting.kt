/*
 * Saves the clear-account-and-password toggle under the "clearAccountAndPassword" preference key.
 */
package app.settings.actions

import alook.browser.AppUtils

object ClearAccountPasswordSetting : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("clearAccountAndPassword", it)
    }
}
