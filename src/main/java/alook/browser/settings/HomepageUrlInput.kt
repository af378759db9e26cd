/*
 * Normalizes the homepage text typed in settings and stores it, then keeps the Homepage toolbar
 * override and the settings row in step with the new value.
 */
package alook.browser.settings

import alook.browser.R
import app.items.ActionItem
import app.items.MenuFragment
import app.settings.AppSettings
import app.ui.createDialog
import app.ui.util.ViewUtil
import app.ui.util.getStringRes
import app.ui.util.normalizeUrl

class HomepageUrlInput(private val activity: BrowserSettingActivity, private val actionItem: ActionItem, private val menuFragment: MenuFragment) :
    (String) -> Unit {
    override fun invoke(p0: String) {
        applyHomepageUrl(p0)
    }

    fun applyHomepageUrl(it: String) {
        val url = it.normalizeUrl()
        // Only non-empty input that fails normalization is rejected; empty input falls through and
        // clears the homepage.
        if (url == null && it.isNotEmpty()) {
            ViewUtil.showFailToastRes(activity, R.string.invalid_url)
        } else {
            AppSettings.homePage = url ?: ""
            // A non-empty homepage binds the Homepage toolbar button to open it and shows a hint
            // whose OK opens the long-press shortcuts page.
            if (AppSettings.homePage.isNotEmpty()) {
                ToolbarAction.Homepage.setAction(ShortcutAction.Homepage)
                createDialog(activity, R.string.custom_homepage_hint, R.string.hint, ShowHomepageAlert(activity))
            } else if (ToolbarAction.Homepage.currentAction() == ShortcutAction.Homepage) {
                // Only an override still pointing at the homepage is reverted.
                ToolbarAction.Homepage.clearOverride()
            }
            actionItem.setValue(if (AppSettings.homePage.isEmpty()) R.string.none.getStringRes() else AppSettings.homePage)
            menuFragment.updateAdapter()
        }
    }
}
