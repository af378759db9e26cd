/*
 * Opens a list dialog for creating a desktop shortcut, offering five targets.
 * MultiActionDialogListener receives 1, the same labels and the activity, and handles the pick.
 */
package app.settings.actions

import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.MultiActionDialogListener
import alook.browser.R
import alook.browser.settings.BrowserSettingActivity

class DesktopShortcutDialog(val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        val activity = activity
        val builder = DarkTheme.createAlertBuilder(activity, true)
        builder.setTitle(R.string.create_desktop_shortcut)
        // Order matters: the listener gets this array and a tap arrives as an index into it.
        val items = arrayOf(
            Dimens.getStringRes(R.string.launch_alook),
            Dimens.getStringRes(R.string.search),
            Dimens.getStringRes(R.string.qrcode_title),
            Dimens.getStringRes(R.string.library),
            Dimens.getStringRes(R.string.files_manager),
        )
        builder.setItems(items, MultiActionDialogListener(1, items, activity))
        builder.show()
    }
}
