/*
 * Dialog button callback that launches the general Android settings screen through the platform's
 * settings intent action.
 */
package alook.browser.settings

import android.content.DialogInterface
import android.content.Intent

/** Opens the Android system settings screen. */
class OpenSystemSettings(val activity: BrowserSettingActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.startActivity(Intent("android.settings.SETTINGS"))
    }
}
