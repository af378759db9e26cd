/*
 * Ignores the given context and posts a fresh sync event on the app event bus.
 */
package actions2

import alook.browser.AppContext
import android.content.Context
import app.sync.SyncEvent as ResyncEvent

object ResyncAction : (Context) -> Unit {
    override fun invoke(@Suppress("unused") ctx: Context) {
        AppContext.getAppEventBus().post(ResyncEvent())
    }
}
