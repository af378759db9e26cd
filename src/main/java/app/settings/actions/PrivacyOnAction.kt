package app.settings.actions

import alook.browser.PrivacyActivity
import alook.browser.settings.BrowserSettingActivity

class PrivacyOnAction(val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        // Same as PrivacyOffAction except that the privacy extra is true.
        activity.startActivity(
            ie.a_2.d(
                activity,
                PrivacyActivity::class.java,
                arrayOf<Pair<String, Any?>>(Pair("privacy", true))
            )
        )
    }
}
