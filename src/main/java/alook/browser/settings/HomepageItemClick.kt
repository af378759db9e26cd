/*
 * Opens an edit dialog prefilled with the current homepage, titled website homepage and hinted
 * with url. On completion it runs SaveHomePage with the activity, the tapped item and the settings
 * fragment.
 */
package alook.browser.settings

import app.settings.SettingsFragment
import app.settings.SettingsItem
import app.settings.ActionItem
import app.settings.actions.BrowserPrefs
import app.ui.showTextEditDialogDefault
import alook.browser.R

internal class HomepageItemClick(
    private val activity: BrowserSettingActivity,
    private val dialogData: SettingsFragment
) : (SettingsItem) -> Unit {
    override fun invoke(it: SettingsItem) {
        activity.showTextEditDialogDefault(
            text = BrowserPrefs.userHomePage,
            titleId = R.string.website_homepage,
            hintId = R.string.url,
            completeAction = SaveHomePage(
                activity = activity,
                homePageItem = it as ActionItem,
                dialogData = dialogData
            )
        )
    }
}
