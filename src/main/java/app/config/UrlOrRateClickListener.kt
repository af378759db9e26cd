/*
 * Update-dialog button action. With a non-empty URL it loads the URL in the main activity's
 * current tab and finishes the calling activity when that is a different one; with an empty URL it
 * opens the store page instead.
 */
package app.config

import alook.browser.AppUtils
import android.app.Activity
import android.content.DialogInterface

class UrlOrRateClickListener(private val activity: Activity, private val url: String) : (DialogInterface) -> Unit {
    override operator fun invoke(dialog: DialogInterface) {
        if (url.isNotEmpty()) {
            AppUtils.mainActivity?.loadUrlInCurrentTab(url, false)
            if (activity != AppUtils.mainActivity) {
                activity.finish()
            }
        } else {
            ConfigLoader.openMarketPage(activity, null)
        }
    }
}
