/*
 * Dialog click handler that stores the captured long-press mode in the settings, opens settings
 * and then sets LongPressActionHint to true.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class LongPressActionSetter(private val mode: Int, private val activity: BrowserActivity)
    : Lambda<Unit>(1), (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        BrowserSettingActivity.longPressMode = mode
        activity.openSettings()
        AppUtils.putBoolean2("LongPressActionHint", true)
    }

}
