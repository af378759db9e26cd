/*
 * Anko alert builder block for the share dialog: OK runs the no-op IgnoreDialogClick, the negative
 * button copies the text, and the neutral button opens a share chooser.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ShowShareDialog(private val activity: BrowserActivity, private val text: String, private val title: String) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        showShareDialog(builder)
    }

    private fun showShareDialog(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            positiveButton(android.R.string.ok, IgnoreDialogClick)
            negativeButton(R.string.copy, CopyTextClick(activity, text))
            // Mind the argument order: this class takes text before title, while ShareTextClick
            // takes title first.
            neutralPressed(R.string.share, ShareTextClick(activity, title, text))
        }
    }
}
