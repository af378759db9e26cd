/*
 * Ends the activity's current progress display and shows a failure message only when success is
 * false. It reloads the settings in either case.
 */
package app.settings.actions

import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity

class ReloadSettingsAction(
    private val activity: BrowserSettingActivity,
    private val success: Boolean
) : Function1<BrowserSettingActivity, Unit> {

    override fun invoke(it: BrowserSettingActivity) {
        ViewUtils.dismissCurrentProgress(activity)

        if (!success) {
            ViewUtils.showErrorResId(activity, R.string.failed)
        }

        activity.reloadSettings()
    }
}
