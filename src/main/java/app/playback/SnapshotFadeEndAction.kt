package app.playback

import alook.browser.ViewUtils
import alook.browser.video.VideoPlayerView
import android.view.View
import java.lang.ref.WeakReference

/**
 * Runs when the snapshot preview has faded out (kind 0, the only one): the preview is removed and
 * playback resumes, unless the player is gone or animating.
 */
class SnapshotFadeEndAction(private val kind: Int, private val preview: View, private val videoRef: WeakReference<VideoPlayerView>) : Runnable {
    override fun run() {
        ViewUtils.removeFromParent(preview)
        videoRef.get()?.takeIf { !it.isAnimating }?.resumePlayback()
    }
}
