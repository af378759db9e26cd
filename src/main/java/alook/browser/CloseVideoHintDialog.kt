package alook.browser

import android.content.DialogInterface
import app.ui.util.DarkModeManager
import me.d_2

object CloseVideoHintDialog : (d_2<out DialogInterface>) -> Unit {
    override fun invoke(p1: d_2<out DialogInterface>) {
        // The icon follows night mode; it is picked each time the dialog is built.
        p1.d(if(DarkModeManager.isNightMode) R.drawable.ic_video_night else R.drawable.ic_video)
        p1.c(android.R.string.ok, CloseVideoOkHandler)
        p1.a(R.string.don_t_remind, CloseVideoDontRemindHandler)
    }
}
