/*
 * Stores the third-party downloader name; the first option is the default entry and is stored as
 * an empty string.
 */
package alook.browser.settings

import app.settings.AppSettings

class SetTextSettingChoice(private val options: ArrayList<String>) :
    (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        //ignore default
        AppSettings.defaultThirdPartyDownloader = if (it == options[0]) "" else it as String
    }
}
