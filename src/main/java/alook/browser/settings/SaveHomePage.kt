/*
 * Handles text submitted in the homepage editor. It normalizes the URL, rejects input that is
 * non-empty but cannot be normalized, stores the result in memory and preferences, and keeps the
 * slot-5 long-press binding in step with it. A non-empty homepage shows a hint whose OK opens
 * another settings page, and an empty one unbinds the homepage shortcut. At the end the item's
 * display value and the fragment list are refreshed.
 */
package alook.browser.settings

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import app.settings.actions.BrowserPrefs
import app.settings.actions.SearchShortcut
import android.util.helpers.LongPressActionStore
import logging.Logger2
import app.settings.ActionItem
import app.settings.SettingsFragment
import app.ui.DialogCallbackClickListener

/**
 * Commits the entered homepage: normalize (or error), persist, show a custom-homepage hint, restore
 * the long-press action if needed, and refresh the row's display value.
 */
class SaveHomePage(
    val activity: BrowserSettingActivity,
    val homePageItem: ActionItem,
    val dialogData: SettingsFragment,
) : (String) -> Unit {
    override fun invoke(s: String) {
        val normalized = UrlUtils.normalizeUrl(s)
        // A null result for non-empty text stops here with an error and leaves the stored homepage
        // unchanged. A null result for empty text falls through and clears the homepage.
        if (normalized == null && s.isNotEmpty()) {
            ViewUtils.showErrorResId(activity, R.string.invalid_url)
            return
        }
        val homePage = normalized ?: ""
        BrowserPrefs.userHomePage = homePage
        AppUtils.putString2("userSetHomePage", homePage)
        if (BrowserPrefs.userHomePage.isNotEmpty()) {
            // Sets the long-press action of slot 5 to action 25.
            AppUtils.getDefaultPrefs().edit()
                .putInt(LongPressActionStore.prefKeyFor(5), 25)
                .apply()
            DarkTheme.createAlertBuilder(activity, false).apply {
                setTitle(R.string.hint)
                setMessage(R.string.custom_homepage_hint)
                setPositiveButton(android.R.string.ok, DialogCallbackClickListener(ResetHomePageMode(activity)))
            }.also {
                // Showing the dialog can throw, and the exception is only logged, so the save
                // still completes and the list below is refreshed.
                try {
                    it.show()
                } catch (logged: Exception) {
                    Logger2.logException(logged)
                }
            }
        } else if (LongPressActionStore.loadLongPressAction(5) === SearchShortcut.Homepage) {
            LongPressActionStore.clearLongPressAction(5)
        }
        homePageItem.value = if (BrowserPrefs.userHomePage.isEmpty()) {
            Dimens.getStringRes(R.string.none)
        } else {
            BrowserPrefs.userHomePage
        }
        dialogData.updateList()
    }
}
