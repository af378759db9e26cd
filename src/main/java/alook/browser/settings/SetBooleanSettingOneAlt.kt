/*
 * Switch handler storing whether volume keys turn pages; expects a Boolean value.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetBooleanSettingOneAlt : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.volumeTurnPage = it as Boolean
    }

    companion object {
        val instance = SetBooleanSettingOneAlt()
    }
}
