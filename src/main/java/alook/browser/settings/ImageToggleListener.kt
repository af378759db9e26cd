/*
 * Stores the toggled boolean as the intrusive-ad blocking setting; a non-Boolean value fails the
 * cast.
 */
package alook.browser.settings

import app.settings.AppSettings
import kotlin.jvm.internal.Lambda

object ImageToggleListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.blockIntrusiveAds = it as Boolean
    }
}
