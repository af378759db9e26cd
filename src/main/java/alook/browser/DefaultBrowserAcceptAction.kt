/*
 * Dialog click handler that marks the default-browser choice as accepted, opens settings and then
 * sets the defaultThirdPartyHint flag.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class DefaultBrowserAcceptAction(private val activity: BrowserActivity) : Lambda<Unit>(1),
        (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        BrowserSettingActivity.defaultBrowserAccepted = true
        activity.openSettings()
        AppUtils.setFlag("defaultThirdPartyHint")
    }

}
