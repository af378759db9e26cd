/*
 * Click handler that opens a URL in the main browser activity and then closes the settings screen.
 * The clicked index is ignored.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.R
import app.settings.SettingsActivity

class OpenUrlCallback(
    private val host: UserScriptFragment,
    private val url: String,
    private val activity: SettingsActivity
) : Function1<Int, Unit> {
    override fun invoke(which: Int) {
        val mainActivity = AppUtils.mainActivity
        // With no main activity registered, the URL cannot be opened. An error is shown, and the
        // settings screen stays open.
        if (mainActivity == null) {
            host.showError(IllegalStateException(host.getString(R.string.failed)))
        } else {
            mainActivity.openUrl(url)
            activity.finish()
        }
    }
}
