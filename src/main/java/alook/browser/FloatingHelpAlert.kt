package alook.browser

import android.content.DialogInterface
import app.browser.menu.FullscreenSettings

object FloatingHelpAlert : (ge.c_2<DialogInterface>) -> Unit {
    override fun invoke(builder: ge.c_2<DialogInterface>) {
        builder.b(android.R.string.ok, NoOpDialogListener)
        // The disable button is added only while video floating is on.
        if (FullscreenSettings.isVideoFloatingEnabled) {
            builder.a(
                R.string.disable_video_floating,
                DisableFloatingVideoListener
            )
        }
        // The help button is added only when help is enabled.
        if (AppUtils.helpEnabled) {
            builder.e(R.string.help, OverlayPermissionListener)
        }
    }
}
