/*
 * Switch handler storing whether search suggestions are shown; the value must be a Boolean.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetBooleanSettingNine : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.showSearchSuggest = it as Boolean
    }

    companion object {
        val instance = SetBooleanSettingNine()
    }
}
