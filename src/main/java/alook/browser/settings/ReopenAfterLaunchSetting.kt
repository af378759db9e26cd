/*
 * Saves whether to reopen after launch under isReopenAfterLaunch.
 */
package alook.browser.settings

import alook.browser.AppUtils

internal object ReopenAfterLaunchSetting : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("isReopenAfterLaunch", it)
    }
}
