/*
 * Handles a tap on the homepage setting. With no saved homepage it calls onSelected directly with
 * the item held in homePageItemRef. Otherwise it first shows the current homepage in a text dialog
 * whose builder action is a HomePageAlert sharing the same callback, item reference and settings
 * fragment.
 */
package alook.browser.settings

import app.settings.actions.BrowserPrefs
import app.settings.SettingsFragment
import app.settings.SettingsItem
import app.settings.ActionItem
import app.ui.showTextDialog
import alook.browser.R
import alook.browser.getStringRes
import kotlin.jvm.internal.Ref

/**
 * homePageItemRef must hold an item by the time invoke runs, because the empty-homepage path
 * dereferences it with !!.
 */
internal class HomepageClickAction(
    private val onSelected: (SettingsItem) -> Unit,
    private val homePageItemRef: Ref.ObjectRef<ActionItem>,
    private val activity: BrowserSettingActivity,
    private val dialogData: SettingsFragment
) : () -> Unit {
    override fun invoke() {
        val chooseSearchEngine = BrowserPrefs.userHomePage
        if (chooseSearchEngine.isEmpty()) {
            onSelected(homePageItemRef.element!!)
        } else {
            activity.showTextDialog(
                text = BrowserPrefs.userHomePage,
                title = getStringRes(R.string.website_homepage),
                alertBuilderAction = HomePageAlert(
                    onSelected = onSelected,
                    homePageItemRef = homePageItemRef,
                    dialogData = dialogData
                )
            )
        }
    }
}
