/*
 * Opens PrivacyActivity with the extra privacy set to false, the intent built by Anko's
 * createIntent from one pair.
 */
package app.settings.actions

import alook.browser.PrivacyActivity
import alook.browser.settings.BrowserSettingActivity
import org.jetbrains.anko.internals.AnkoInternals

class PrivacyOffAction(val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            AnkoInternals.createIntent(
                activity,
                PrivacyActivity::class.java,
                arrayOf<Pair<String, Any?>>(Pair("privacy", false))
            )
        )
    }
}
