/*
 * Sets the alert icon to the night or day video icon by DarkTheme.isNightMode, adds an OK button
 * that runs ConfirmDialogAction, and adds a don't-remind button that runs
 * LongPressOpenVideoAction.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class VideoFloatingAlert(private val activity: BrowserActivity) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.iconResource = if (DarkTheme.isNightMode) R.drawable.ic_video_night else R.drawable.ic_video
        builder.positiveButton(android.R.string.ok, ConfirmDialogAction(this.activity))
        builder.negativeButton(
            R.string.don_t_remind,
            LongPressOpenVideoAction(this.activity)
        )
    }
}
