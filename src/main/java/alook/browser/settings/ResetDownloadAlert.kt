/*
 * Fills an Anko alert builder to confirm the download reset; only OK changes anything, through
 * ResetDownloadSettings, and Cancel's callback is empty.
 */
package alook.browser.settings

import org.jetbrains.anko.AlertBuilder
import app.settings.SettingsFragment

/** Builds the "reset download settings" confirmation. */
class ResetDownloadAlert(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, ResetDownloadSettings(activity, dialogData))
        builder.negativeButton(android.R.string.cancel, NoOpDialogClick3)
    }
}
