/*
 * Turns taps on the player into player actions. Outside isFullscreen2, a double tap hides the
 * audio surface and restores the normal frame and layout. Inside it, a double tap near the left or
 * right edge calls doubleTapSeek, and anywhere else it calls onTouchAction, the same call used for
 * play/pause broadcasts. A confirmed single tap is ignored while the player is hidden and opens
 * the audio surface in audio mode. Otherwise it toggles the controls unless a scroll or brightness
 * gesture has been flagged.
 */
package app.playback

import alook.browser.video.VideoPlayerView
import android.view.GestureDetector
import android.view.MotionEvent

class VideoGestureListener(private val videoView: VideoPlayerView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(event: MotionEvent): Boolean {
        if (!videoView.isFullscreen2) {
            val audioSurface = videoView.audioPlaySurface!!
            audioSurface.setVisibility(8)
            videoView.audioPlaySurfaceShown = true
            videoView.restoreFrame(true)
            if (!videoView.audioPlay) {
                // Without audio play, the layout is restored 500 ms later and only if the player
                // is not hidden by then. With audio play, it is restored at once and
                // ResetVideoTask runs after 500 ms.
                videoView.postDelayed({ if (!videoView.isHidden) { videoView.restoreNormalLayout(); videoView.audioPlaySurfaceShown = false } }, 500L)
            } else {
                videoView.restoreNormalLayout()
                videoView.postDelayed(ResetVideoTask(videoView), 500L)
            }
        } else {
            if (!videoView.controlsVisible) {
                super.onDoubleTap(event)
            }
            val x = event.rawX
            when {
                // The edge zones are getDoubleLimit wide: with width 1080 and a limit of 300, x
                // below 300 calls doubleTapSeek(false), and x above 780 calls doubleTapSeek(true).
                x < VideoPlayerView.getDoubleLimit(videoView) -> videoView.doubleTapSeek(false)
                x > videoView.getWidth() - VideoPlayerView.getDoubleLimit(videoView) -> videoView.doubleTapSeek(true)
                else -> videoView.onTouchAction()
            }
        }
        return super.onDoubleTap(event)
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        if (videoView.isHidden) {
            return true
        }
        videoView.hideSettingView()
        if (!videoView.isFullscreen2 && videoView.audioPlay) {
            videoView.showAudioPlaySurface()
            return true
        }
        if (!videoView.didScrollY && !videoView.didScrollX && !videoView.brightnessGesture && !videoView.audioPlay) {
            // The local view container is hidden on every qualifying tap, before the controls
            // change.
            videoView.localViewContainer!!.setVisibility(8)
            // autoHide picks the direction: true hides the controls with animation, false shows
            // them.
            if (videoView.autoHide) {
                videoView.hideControlsAnimated()
            } else {
                videoView.showControls()
            }
        }
        return super.onSingleTapConfirmed(event)
    }
}
