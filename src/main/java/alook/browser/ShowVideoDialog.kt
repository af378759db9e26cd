/*
 * Anko alert builder block for the video hint dialog: it sets an icon matching night mode, then
 * wires OK to ConfirmVideoOpenClick and don't-remind to DismissVideoHintClick, both ending in
 * openFloatingVideo.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import app.ui.util.DarkModeManager

class ShowVideoDialog(private val activity: BrowserActivity) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        showVideoDialog(builder)
    }

    private fun showVideoDialog(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            // The icon is picked once, while the dialog is built, so a later night mode switch
            // does not change it.
            val iconId = if (DarkModeManager.isNightMode()) R.drawable.ic_video_night else R.drawable.ic_video
            iconResource = iconId

            positiveButton(android.R.string.ok, ConfirmVideoOpenClick(activity))
            negativeButton(R.string.don_t_remind, DismissVideoHintClick(activity))
        }
    }
}
