package app.settings.actions

import alook.browser.PrivacyActivity
import alook.browser.settings.BrowserSettingActivity

class PrivacyOffAction(val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        // Starts PrivacyActivity with privacy=false. PrivacyOnAction differs only in passing true.
        activity.startActivity(
            ie.a_2.d(
                activity,
                PrivacyActivity::class.java,
                arrayOf<Pair<String, Any?>>(Pair("privacy", false))
            )
        )
    }
}
