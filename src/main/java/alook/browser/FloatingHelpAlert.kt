/*
 * Fills an alert with an OK button. It adds a button that turns off video floating only while that
 * feature is on, and a help button only when AppUtils.helpEnabled is set.
 */
package alook.browser

import android.content.DialogInterface
import app.browser.menu.FullscreenSettings
import org.jetbrains.anko.AlertBuilder

object FloatingHelpAlert : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogListener)
        if (FullscreenSettings.isVideoFloatingEnabled) {
            builder.negativeButton(
                R.string.disable_video_floating,
                DisableFloatingVideoListener
            )
        }
        if (AppUtils.helpEnabled) {
            builder.neutralPressed(R.string.help, OverlayPermissionListener)
        }
    }
}
