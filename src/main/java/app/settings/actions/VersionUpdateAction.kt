/*
 * Opens the market page through ConfigLoader.openMarketPage, passing null as its second argument.
 */
package app.settings.actions

import alook.browser.settings.BrowserSettingActivity
import app.config.ConfigLoader

class VersionUpdateAction(val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        ConfigLoader.openMarketPage(activity, null)
    }
}
