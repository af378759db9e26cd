package app.settings.actions

import adblock.AdBlockManager
import alook.browser.settings.BrowserSettingActivity
import app.action.AsyncExecutor
import app.action.AsyncScope
import kotlin.jvm.functions.Function1

class LoadAsyncAction(
    private val activity: BrowserSettingActivity
) : Function1<AsyncScope, Unit> {

    override fun invoke(scope: AsyncScope) {
        // Rules are rebuilt inside the async scope; the result is sent to the UI thread for
        // display.
        val isSucc: Boolean = AdBlockManager.rebuildRules()
        AsyncExecutor.uiThread(scope, ReloadSettingsAction(this.activity, isSucc))
    }
}
