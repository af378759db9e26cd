/*
 * Removes four stored download-related keys from AppContext, then rebuilds the download settings
 * in menu by calling populateDownloadSettings with true.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment
import app.ui.util.AppContext

 internal class OnDownloadConfirmed(val activity: BrowserSettingActivity, val menu: MenuFragment)
    : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {

        AppContext.remove("defaultThirdPartyDownloader")
        AppContext.remove("videoDownloader")
        AppContext.remove("downloadLocation")
        AppContext.remove("downloadThreadCount")
        BrowserSettingActivity.populateDownloadSettings(activity, menu, true)
    }
}
