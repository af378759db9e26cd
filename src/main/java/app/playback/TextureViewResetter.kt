package app.playback

import alook.browser.video.VideoPlayerView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import java.io.Serializable

class TextureViewResetter(private val target: Serializable) : Runnable {

    override fun run() {
        // Throws ClassCastException unless the target is a VideoPlayerView. The container's parent
        // must be a FrameLayout, and that parent's parent a RelativeLayout.
        val videoView = target as VideoPlayerView
        (videoView.mTextureViewContainer.getParent() as FrameLayout).setBackgroundColor(0)
        (videoView.mTextureViewContainer.getParent().getParent() as RelativeLayout).setBackgroundColor(0)
        videoView.mTextureViewContainer.setVisibility(View.GONE)
        // Throws if audioPlaySurface is null.
        videoView.audioPlaySurface!!.setVisibility(View.VISIBLE)
    }
}
