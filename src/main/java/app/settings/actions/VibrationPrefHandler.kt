/*
 * Saves the Boolean argument as isDisableVibration; a null or non-Boolean argument fails the cast.
 */
package app.settings.actions

import alook.browser.AppUtils

object VibrationPrefHandler : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        val v = it as Boolean
        AppUtils.putBoolean2("isDisableVibration", v)
    }
}
