/*
 * Shows the fullscreen rotation hint alert with RotationHintDialog's buttons. For tabs in private
 * mode, nothing is shown.
 */
package alook.browser

import app.ui.showAlert
import tabs.BrowserTab as Tab

class FullscreenRotationHintTask(
    private val tab: Tab,
    private val activity: BrowserActivity
) : () -> Unit {
    override fun invoke() {
        if (!tab.isPrivateMode) {
            activity.showAlert(R.string.fullscreen_rotation_hint, R.string.hint, RotationHintDialog)
        }
    }
}
