/*
 * Opens a fixed profile: in the installed app through a view intent when its package is found,
 * otherwise in the browser's current tab.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import android.content.Intent
import android.net.Uri

class OpenWeiboAction(private val activity: BrowserSettingActivity) : Function0<Unit> {
    override fun invoke() {
        val appPackage = "com.sina.weibo"
        val weibo_url = "https://weibo.com/exampleuser"
        // Only this package check picks the route, and the app branch leaves the settings screen
        // open.
        val isWeiboInstalled = ViewUtils.isPackageInstalled(activity, appPackage)
        if (isWeiboInstalled) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // This custom-scheme URI is for the installed app, and the default and browsable
            // categories set above go with it.
            val uri = Uri.parse("sinaweibo://userinfo?uid=1000000000")
            intent.data = uri
            activity.startActivity(intent)
        } else {
            // If not installed Weibo App, open in browser
            AppUtils.mainActivity?.loadUrlInCurrentTab(weibo_url, false)
            // Close current settings activity, display target page
            activity.finish()
        }
    }
}
