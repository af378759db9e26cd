/*
 * Switch handler storing whether swiping up goes home; expects a Boolean value.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetBooleanSettingTen : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.swipeUpHome = it as Boolean
    }

    companion object {
        val instance = SetBooleanSettingTen()
    }
}
