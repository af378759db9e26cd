/*
 * Fills an Anko alert builder: OK runs ResetAllConfirm, which deletes the wallpaper and restores
 * display defaults, and Cancel closes with no changes.
 */
package alook.browser.settings

import org.jetbrains.anko.AlertBuilder
import app.settings.SettingsFragment

/** Builds the wallpaper reset confirmation. */
class ResetAllAlert(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, ResetAllConfirm(activity, dialogData))
        builder.negativeButton(android.R.string.cancel, NoOpDialogClick5)
    }
}
