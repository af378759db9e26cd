package alook.browser

import android.content.DialogInterface
import me.d_2
import app.ui.util.DarkModeManager

class ShowVideoDialog(private val activity: BrowserActivity) : (d_2<DialogInterface>) -> Unit {

    override fun invoke(builder: d_2<DialogInterface>) {
        showVideoDialog(builder)
    }

    private fun showVideoDialog(builder: d_2<DialogInterface>) {
        builder.apply {
            // Night mode gets the night icon variant.
            val iconId = if (DarkModeManager.isNightMode()) R.drawable.ic_video_night else R.drawable.ic_video
            d(iconId)

            // Both handlers end in openFloatingVideo; only the second logs an event.
            c(android.R.string.ok, ConfirmVideoOpenClick(activity))
            a(R.string.don_t_remind, DismissVideoHintClick(activity))
        }
    }
}
