/*
 * Stores the toggled boolean as the vibration-disabled setting; a non-Boolean value fails the
 * cast.
 */
package alook.browser.settings

import app.settings.AppSettings
import kotlin.jvm.internal.Lambda

object CookiesToggleListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.disableVibration = it as Boolean
    }
}
