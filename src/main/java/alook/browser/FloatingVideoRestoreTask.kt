/*
 * Takes a floating video out of its current parent, hands it to onMinimized, raises the
 * placeholder image above it and then schedules the expand animation that grows the video to the
 * group's size.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.util.AppContext
import app.ui.util.Dimens
import app.ui.util.removeFromParent
import kotlin.jvm.internal.Lambda

class FloatingVideoRestoreTask(private val floatingVideo: VideoPlayerView, private val onMinimized: (View) -> Unit, private val view: ImageView, private val group: ViewGroup) : Lambda<Unit>(0), () -> Unit {
        override fun invoke() {
        floatingVideo.removeFromParent()
        onMinimized.invoke(floatingVideo)
        view.bringToFront()
        // On tablets the expand animation is posted with a 35 ms delay; on other devices the delay
        // is 0.
        Dimens.postDelayed(if (AppContext.isTablet()) 35 else 0.toLong(), FloatingVideoExpandAnimation(floatingVideo, group, view))
    }
}
