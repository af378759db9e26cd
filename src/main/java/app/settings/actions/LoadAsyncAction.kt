/*
 * Rebuilds the ad block rules inside the given async scope. It then passes that scope, together
 * with a ReloadSettingsAction that carries the success result, to AsyncExecutor.uiThread.
 */
package app.settings.actions

import adblock.AdBlockManager
import alook.browser.settings.BrowserSettingActivity
import app.action.AsyncExecutor
import org.jetbrains.anko.AnkoAsyncContext

class LoadAsyncAction(
    private val activity: BrowserSettingActivity
) : Function1<AnkoAsyncContext<*>, Unit> {

    override fun invoke(scope: AnkoAsyncContext<*>) {
        val isSucc: Boolean = AdBlockManager.rebuildRules()
        AsyncExecutor.uiThread(scope, ReloadSettingsAction(this.activity, isSucc))
    }
}
