/*
 * Opens a share chooser holding a prefilled feedback email. The subject is built by the settings
 * activity's buildFeedbackSubject, and the body starts empty.
 */
package app.settings.actions

import alook.browser.Dimens
import alook.browser.R
import alook.browser.settings.BrowserSettingActivity
import android.content.Intent

/** Compose an email to developer. */
class FeedbackEmailAction(
    private val activity: BrowserSettingActivity,
    private val subject: String
) : () -> Unit {

    override fun invoke() {
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app.example"))
            putExtra(Intent.EXTRA_SUBJECT, activity.buildFeedbackSubject(subject, false))
            putExtra(Intent.EXTRA_TEXT, "")
        }
        activity.startActivity(Intent.createChooser(emailIntent, Dimens.getStringRes(R.string.feedback)))
    }
}
