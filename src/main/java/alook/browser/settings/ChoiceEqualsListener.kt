/*
 * Sets the bottom search setting to true only when the chosen value equals the captured string,
 * and to false otherwise.
 */
package alook.browser.settings

import app.settings.AppSettings
import kotlin.jvm.internal.Lambda

class ChoiceEqualsListener(private val value: String) : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.searchAtBottom = it == value
    }
}
