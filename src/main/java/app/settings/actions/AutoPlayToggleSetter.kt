/*
 * Saves the web page auto-play switch and applies it to each open tab whose web view is present.
 * The gesture requirement is the inverse of the saved flag.
 */
package app.settings.actions

import alook.browser.AppUtils
import com.torbelix.xwalk.refactor.XWalkSettings
import tasks.SettingsTask
import tabs.TabManager

/**
 * Lambda to handle auto-play toggle
 */
object AutoPlayToggleSetter : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        AppUtils.putBoolean2("isAutoPlayInWebpage", checked)
        for (tab in TabManager.getTabs()) {
            val settings: XWalkSettings = tab.webView?.settings ?: continue
            val requiresGesture = !AppUtils.getBoolean("isAutoPlayInWebpage", true)
            synchronized(settings.a) {
                // A settings task is queued only when the value really changes. For example,
                // turning auto-play on when tabs already have gesture false queues nothing.
                if (settings.mMediaPlaybackRequiresUserGesture != requiresGesture) {
                    settings.mMediaPlaybackRequiresUserGesture = requiresGesture
                    val handler: XWalkSettings.UiTaskRunner = settings.j
                    handler.a(SettingsTask(1, settings))
                }
            }
        }
    }
}
