/*
 * Stores the toggled boolean as the hide-quick-input setting; a non-Boolean value fails the cast.
 */
package alook.browser.settings

import app.settings.AppSettings
import kotlin.jvm.internal.Lambda

object DesktopToggleListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.hideQuickInput = it as Boolean
    }
}
