/*
 * Fills an Anko alert builder for a reset confirmation; only OK changes anything.
 */
package alook.browser.settings

import org.jetbrains.anko.AlertBuilder
import app.settings.SettingsFragment

/** Builds the confirmation for resetting the long-press actions. */
class ClearDataAlert(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        // OK runs ResetSettingsDialog with the same activity and settings fragment.
        builder.positiveButton(android.R.string.ok, ResetSettingsDialog(activity, dialogData))
        builder.negativeButton(android.R.string.cancel, NoOpDialogClick)
    }
}
