/*
 * Sets up an alert whose OK button uses NoOpDialogClickListener, whose Copy button copies the
 * text, and whose Share button sends it through a chooser titled with the title.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class LinkActionMenuBuilder(
    val activity: BrowserActivity,
    val text: String,
    val title: String
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogClickListener)
        builder.negativeButton(R.string.copy, CopyTextAction(activity, text))
        builder.neutralPressed(R.string.share, ShareTextListener(activity, title, text))
    }
}
