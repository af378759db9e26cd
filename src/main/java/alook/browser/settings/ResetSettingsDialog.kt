package alook.browser.settings

import android.content.DialogInterface
import app.settings.actions.BrowserPrefs
import android.util.helpers.LongPressActionStore
import app.settings.SettingsFragment

/** Confirmed action: clear the long-press actions (slots 2 to 5 if bottom search is the default,
 *  otherwise slots 1 to 7) and rebuild the list. */
class ResetSettingsDialog(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // With bottom search as the default, four slots are cleared (2 to 5); otherwise seven (1
        // to 7).
        val slots = if (BrowserPrefs.searchAtBottomDefault) intArrayOf(2, 3, 4, 5) else intArrayOf(1, 2, 3, 4, 5, 6, 7)
        for (id in slots) {
            LongPressActionStore.clearLongPressAction(id)
        }
        // The gesture settings are reloaded before the list is redrawn.
        activity.reloadGestureSettings(dialogData)
        dialogData.updateList()
    }
}
