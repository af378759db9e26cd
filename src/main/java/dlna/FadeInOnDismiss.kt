/*
 * When a dialog is dismissed, fades the player view back to full opacity over 300 ms; a null view
 * is ignored.
 */
package dlna

import alook.browser.video.VideoPlayerView
import android.content.DialogInterface

class FadeInOnDismiss(private val view: VideoPlayerView?) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        view?.animate()?.alpha(1f)?.setDuration(300)?.start()
    }
}
