/*
 * Runs when reset-all is confirmed: drops each toolbar action's override, rebuilds the long-press
 * shortcut rows, then refreshes the list to show the defaults.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment

class ResetAllOnConfirm(private val activity: BrowserSettingActivity, private val menuFragment: MenuFragment) :
    (DialogInterface) -> Unit {
    override fun invoke(p0: DialogInterface) {
        onConfirm(p0)
    }

    fun onConfirm(it: DialogInterface) {
        ToolbarAction.allActions().forEach { it.clearOverride() }
        BrowserSettingActivity.populateLongPressShortcuts(activity, menuFragment)
        menuFragment.updateAdapter()
    }
}
