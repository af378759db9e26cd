/*
 * Saves the force-phone-layout switch to BrowserPrefs and to "isForcePhoneLayout", and also sets
 * isFirstLaunch to true.
 */
package app.settings.actions

import alook.browser.AppUtils

object ForcePhoneLayoutToggle : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        BrowserPrefs.forcePhoneLayout = it as Boolean
        AppUtils.putBoolean2("isForcePhoneLayout", BrowserPrefs.forcePhoneLayout)
        BrowserPrefs.isFirstLaunch = true
    }
}
