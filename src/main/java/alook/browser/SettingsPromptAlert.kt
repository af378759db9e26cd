/*
 * Gives an alert a button that opens the app settings for the activity, and a cancel button whose
 * handler does nothing.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class SettingsPromptAlert(private val activity: BrowserActivity) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(R.string.go_setting, OpenSettingsDialogListener(this.activity))
        builder.negativeButton(android.R.string.cancel, SkipDialogListener)
    }
}
