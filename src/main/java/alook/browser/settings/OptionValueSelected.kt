/*
 * Stores the OptionValue code for a chosen label under the preference key that keyIndex selects.
 */
package alook.browser.settings

import alook.browser.AppUtils
import app.settings.actions.OptionValue
import prefs.PrefKeys

internal class OptionValueSelected(
    private val options: List<String>,
    private val keyIndex: Int
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The first option stands for code -1.
        val code = options.indexOf(it) - 1
        // For example, the third label gives code 1. If no OptionValue has the code, which
        // includes an unknown label's -2, nothing is written.
        val value = OptionValue.values().firstOrNull { option -> option.code == code }
        if (value != null) {
            AppUtils.getDefaultPrefs().edit()
                .putInt(PrefKeys.keyFor(keyIndex), value.code)
                .apply()
        }
    }
}
