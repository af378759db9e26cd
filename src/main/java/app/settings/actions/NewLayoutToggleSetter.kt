/*
 * Applies the new-layout switch, and does nothing if the settings activity has already been
 * collected. It goes back first and schedules a task 300 ms later outside dark mode.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.settings.BrowserSettingActivity
import java.lang.ref.WeakReference

/**
 * Lambda for new layout toggle
 */
class NewLayoutToggleSetter(private val activityRef: WeakReference<BrowserSettingActivity>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        val activity = activityRef.get() ?: return
        activity.handleBackPressed()
        if (!AppUtils.getDarkMode()) {
            Dimens.postDelayed2(300L, DownloadManager2(activity))
        }
        // Only on a real change does it save the flag, clear the search-bar position and mark
        // first launch.
        if (value != BrowserPrefs.isNewLayoutEnabled()) {
            AppUtils.putBoolean2("isNewLayout", value)
            AppUtils.remove2("isSearchAtBottom")
            BrowserPrefs.setFirstLaunch(true)
        }
    }
}
