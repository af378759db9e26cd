/*
 * Switch handler storing whether page up and down controls are shown; expects a Boolean.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetBooleanSettingOne : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.showPageUpDown = it as Boolean
    }

    companion object {
        val instance = SetBooleanSettingOne()
    }
}
