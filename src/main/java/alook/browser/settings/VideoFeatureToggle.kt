/*
 * Stores forcePhoneLayout from a Boolean and always sets isInitialized to true afterwards.
 */
package alook.browser.settings

import app.settings.AppSettings

object VideoFeatureToggle : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.forcePhoneLayout = (it as Boolean)
        AppSettings.isInitialized = true
    }
}
