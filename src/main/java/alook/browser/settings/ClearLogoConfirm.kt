package alook.browser.settings

import alook.browser.AppUtils
import app.settings.actions.BrowserPrefs
import app.home.HomeUtils
import app.settings.SettingsFragment

/** Confirmed "remove logo": delete the logo file, reset the cached logo hash, and apply the theme. */
class ClearLogoConfirm(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (Any?) -> Unit {
    override fun invoke(o1: Any?) {
        (o1 as Number).toInt()
        // The logo file may be absent; then nothing is deleted.
        BrowserPrefs.getLogoFile()?.delete()
        AppUtils.putString2("logoFileName", "")
        HomeUtils.cachedLogoHash = 0
        // The settings rows are rebuilt before the main screen re-applies the theme.
        activity.reloadThemeSettings(dialogData, true)
        AppUtils.mainActivity?.applyThemeSettings(true, true)
    }
}
