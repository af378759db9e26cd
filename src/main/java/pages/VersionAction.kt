package pages

import alook.browser.R
import alook.browser.settings.BrowserSettingActivity
import app.settings.actions.ShowCopyCancelAlert
import app.ui.showTextDialog

/** Shows the version with the device summary, which Copy puts on the clipboard. */
class VersionAction(private val activity: BrowserSettingActivity, private val version: String) : () -> Unit {
    override fun invoke() {
        val info = BrowserSettingActivity.deviceInfo(activity, version, true)
        activity.showTextDialog(info, activity.getString(R.string.version), ShowCopyCancelAlert(activity, info))
    }
}
