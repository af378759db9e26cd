/*
 * Stores the toggled boolean as the tab navigation bar setting, then reapplies settings on the
 * current activity, if there is one.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext
import kotlin.jvm.internal.Lambda

object PrivateModeListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.showTabNavigationBar = it as Boolean
        AppContext.currentActivity()?.applySettings()
    }
}
