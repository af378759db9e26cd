/*
 * Switch handler storing whether history is matched while searching; the value must be a Boolean.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetBooleanSettingEleven : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.matchHistoryWhenSearch = it as Boolean
    }

    companion object {
        val instance = SetBooleanSettingEleven()
    }
}
