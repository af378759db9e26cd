package app.settings.actions

import alook.browser.R
import alook.browser.settings.BrowserSettingActivity
import org.jetbrains.anko.AlertBuilder

/** Adds Copy and Cancel buttons to the alert; Copy copies [text]. */
class ShowCopyCancelAlert(
    val activity: BrowserSettingActivity,
    val text: String
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        // Copy puts text on the clipboard through CopyStringAction. Cancel runs an empty handler.
        builder.positiveButton(R.string.copy, CopyStringAction(activity, text))
        builder.negativeButton(android.R.string.cancel, EmptyDialogAction)
    }
}
