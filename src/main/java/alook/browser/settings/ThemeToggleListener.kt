/*
 * Stores the toggled boolean as the fixed top bar setting; a non-Boolean value fails the cast.
 */
package alook.browser.settings

import app.settings.AppSettings
import kotlin.jvm.internal.Lambda

object ThemeToggleListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.topBarFixed = it as Boolean
    }
}
