/*
 * Stores the toggled boolean as the prefer-next-page setting; a non-Boolean value fails the cast.
 */
package alook.browser.settings

import app.settings.AppSettings
import kotlin.jvm.internal.Lambda

object ReaderToggleListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.preferNextPage = it as Boolean
    }
}
