/*
 * Removes four stored download preferences when the reset dialog is confirmed, then asks the
 * activity to rebuild the download section.
 */
package alook.browser.settings

import alook.browser.AppUtils
import android.content.DialogInterface
import app.settings.SettingsFragment

/** Confirmed action: clear the downloader/location/thread-count prefs and rebuild the list. */
class ResetDownloadSettings(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AppUtils.remove2("defaultThirdPartyDownloader")
        AppUtils.remove2("videoDownloader")
        AppUtils.remove2("downloadLocation")
        AppUtils.remove2("downloadThreadCount")
        // The rebuild runs after all four removals, so the reloaded rows read the cleared values.
        activity.reloadDownloadSettings(dialogData, true)
    }
}
