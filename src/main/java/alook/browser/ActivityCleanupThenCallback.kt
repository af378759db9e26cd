package alook.browser

import app.dismissHud

class ActivityCleanupThenCallback(
    private val activity: BrowserActivity,
    private val callback: () -> Unit
) : () -> Unit {
    /**
     * The HUD is dismissed before the callback runs.
     */
    override fun invoke() {
        dismissHud(activity)
        callback()
    }
}
