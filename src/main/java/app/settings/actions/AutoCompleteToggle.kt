/*
 * Casts the chosen setting value to Boolean and saves it under isAutoComplete.
 */
package app.settings.actions

import alook.browser.AppUtils

object AutoCompleteToggle : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        val enabled = value as Boolean
        AppUtils.putBoolean("isAutoComplete", enabled)
    }
}
