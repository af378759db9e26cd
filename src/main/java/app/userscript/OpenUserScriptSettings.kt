/*
 * Dialog callback that opens the settings screen at its user scripts section and passes this
 * script's UUID as the detail to show. The dialog argument is ignored.
 */
package app.userscript

import alook.browser.BaseBrowserActivity
import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import org.jetbrains.anko.internals.AnkoInternals

class OpenUserScriptSettings(
    private val activity: BaseBrowserActivity,
    private val userScriptUuid: String,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val activity = activity
        val targetClass = BrowserSettingActivity::class.java
        val extras = arrayOf(
            Pair("openUserScripts", true),
            Pair("userScriptDetailUUID", userScriptUuid)
        )
        activity.startActivity(AnkoInternals.createIntent(activity, targetClass, extras))
    }
}
