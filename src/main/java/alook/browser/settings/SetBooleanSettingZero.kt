/*
 * Switch handler passing its Boolean to AppSettings.applyClearAccountAndPassword instead of
 * setting a plain field.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetBooleanSettingZero : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.applyClearAccountAndPassword(it as Boolean)
    }

    companion object {
        val instance = SetBooleanSettingZero()
    }
}
