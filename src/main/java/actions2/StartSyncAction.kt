/*
 * Ignores the given context and posts a new StartSyncEvent on the app event bus.
 */
package actions2

import alook.browser.AppContext
import android.content.Context

object StartSyncAction : (Context) -> Unit {
    override fun invoke(@Suppress("unused") ctx: Context) {
        AppContext.getAppEventBus().post(StartSyncEvent())
    }
}
