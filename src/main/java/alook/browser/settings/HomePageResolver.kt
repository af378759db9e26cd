/*
 * Resolves the homepage setting item: with no homepage set, it passes the current item straight to
 * onResolved; otherwise it first shows the homepage address in a message dialog.
 */
package alook.browser.settings

import alook.browser.R
import app.settings.ActionItem
import app.settings.SettingsFragment
import app.settings.AppSettings
import app.ui.createMessageDialog
import app.ui.util.Dimens
import kotlin.jvm.internal.Ref

class HomePageResolver(private val onResolved: (ActionItem) -> Unit, private val homePageItem: Ref.ObjectRef<ActionItem>, private val activity: BrowserSettingActivity, private val menuFragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        // The item is read from the shared ObjectRef when this runs, so it reflects any later
        // change to the reference.
        if (AppSettings.homePage.isEmpty()) {
            onResolved(homePageItem.element)
        } else {
            // HomePageAlert gets the same callback, reference and fragment to carry on after the
            // dialog.
            createMessageDialog(activity,
                    AppSettings.homePage,
                    Dimens.getString(R.string.website_homepage),
                    HomePageAlert(onResolved, homePageItem, menuFragment))
        }
    }

}
