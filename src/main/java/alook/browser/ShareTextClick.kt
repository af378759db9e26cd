/*
 * Sends the text through a system share chooser whose heading is the given title.
 */
package alook.browser

import android.content.DialogInterface
import android.content.Intent

class ShareTextClick(private val activity: BrowserActivity, private val title: String, private val text: String) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        shareText(dialog)
    }

    private fun shareText(dialog: DialogInterface) {
        // ACTION_SEND with a text/plain type and EXTRA_TEXT lets any app that accepts plain text
        // receive it; createChooser shows the picker each time instead of a saved default.
        Intent(Intent.ACTION_SEND).also {
            it.type = "text/plain"
            it.putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(it, title))
        }
    }
}
