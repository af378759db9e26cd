package app.settings.actions

import alook.browser.settings.BrowserSettingActivity

/**
 * Run once the home page style page has closed: the home page settings under it are built again,
 * since their rows depend on the style.
 */
class DownloadManager2(private val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() = activity.refreshHomepageSettings()
}
