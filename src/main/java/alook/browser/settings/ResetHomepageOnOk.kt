/*
 * OK handler of the homepage hint: resets the Homepage toolbar action in the shared setting state,
 * then opens the long-press shortcuts page.
 */
package alook.browser.settings

import android.content.DialogInterface

class ResetHomepageOnOk(private val activity: BrowserSettingActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(p0: DialogInterface) {
        onConfirm(p0)
    }

    fun onConfirm(it: DialogInterface) {
        BrowserSettingActivity.settingState.resetAction(ToolbarAction.Homepage)
        BrowserSettingActivity.openLongPressShortcutsPage(activity)
    }
}
