/*
 * Configures the close-video hint alert. It sets an icon matching night mode, an OK button that
 * runs no extra work, and a don't-remind button that marks the hint shown.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.DarkModeManager
import org.jetbrains.anko.AlertBuilder

object CloseVideoHintDialog : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.iconResource = if(DarkModeManager.isNightMode) R.drawable.ic_video_night else R.drawable.ic_video
        p1.positiveButton(android.R.string.ok, CloseVideoOkHandler)
        p1.negativeButton(R.string.don_t_remind, CloseVideoDontRemindHandler)
    }
}
