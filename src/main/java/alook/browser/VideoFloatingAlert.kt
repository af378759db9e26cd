package alook.browser

import android.content.DialogInterface

class VideoFloatingAlert(private val activity: BrowserActivity) :
    (ge.c_2<DialogInterface>) -> Unit {
    override fun invoke(builder: ge.c_2<DialogInterface>) {
        // The icon is chosen once from the night-mode flag, when the dialog is built.
        builder.d(if (DarkTheme.isNightMode) R.drawable.ic_video_night else R.drawable.ic_video)
        builder.b(android.R.string.ok, ConfirmDialogAction(this.activity))
        builder.a(
            R.string.don_t_remind,
            LongPressOpenVideoAction(this.activity)
        )
    }
}
