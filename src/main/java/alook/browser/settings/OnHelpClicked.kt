/*
 * Closes the settings activity, then uses the default search engine to build a search URL for a
 * query that includes the device's Android release version, and loads it in the current activity,
 * if there is one.
 */
package alook.browser.settings

import android.content.DialogInterface
import android.os.Build
import app.ui.util.AppContext

 internal class OnHelpClicked(private val activity: BrowserSettingActivity)
    : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {

        activity.finish()

        val androidVersion = Build.VERSION.RELEASE

        val url = search.SearchEngineManager.getDefaultEngine().toSearchUrl("安卓${androidVersion}设置默认浏览器")
        AppContext.getCurrentActivity()?.apply {
            loadUrl(url)
        }
    }
}
