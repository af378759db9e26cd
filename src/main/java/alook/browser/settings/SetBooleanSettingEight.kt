/*
 * Switch handler storing whether history shows when a search starts; a non-Boolean value makes the
 * cast throw.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetBooleanSettingEight : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.showHistoryOnSearchStart = it as Boolean
    }

    companion object {
        val instance = SetBooleanSettingEight()
    }
}
