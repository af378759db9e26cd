package alook.browser.settings

import alook.browser.AppUtils
import android.content.DialogInterface
import android.os.Build
import android.util.helpers.StringWrapper
import search.EngineRegistry

/** Closes the settings and searches, in the browser, for help on setting the default browser on
 *  this Android version. */
class OpenHelpAction(val activity: BrowserSettingActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Closes settings first, so the search opens in the main browser.
        activity.finish()
        val helpUrl = EngineRegistry.getDefaultEngine()
            .buildSearchUrl(StringWrapper.wrapString("安卓").append(Build.VERSION.RELEASE).append("设置默认浏览器").toString())
        // If no main activity exists, nothing is loaded.
        AppUtils.mainActivity?.loadUrlInCurrentTab(helpUrl, false)
    }
}
