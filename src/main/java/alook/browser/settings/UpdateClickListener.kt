/*
 * Click handler that calls BrowserSettingActivity's adblock rules update for the captured
 * activity.
 */
package alook.browser.settings

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class UpdateClickListener(private val activity: BrowserSettingActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        BrowserSettingActivity.updateAdblockRules(activity)
    }
}
