/*
 * Sets the download thread count from parallel lists: the option at index 2 selects rates[2], so
 * the value must appear in options.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetNumericSettingChoice(private val rates: Array<Int>, private val options: List<String>) :
    (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.downloadThreadCount = rates[options.indexOf(it)]
    }
}
