/*
 * Loads a fixed page in the main activity's current tab when there is a main activity, then always
 * closes this settings screen.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.settings.BrowserSettingActivity

class OpenIcpRecordAction(private val activity: BrowserSettingActivity) : Function0<Unit> {
    override fun invoke() {
        AppUtils.mainActivity?.loadUrlInCurrentTab("https://beian.miit.gov.cn/", false)
        // Close current settings activity, display target page
        activity.finish()
    }
}
