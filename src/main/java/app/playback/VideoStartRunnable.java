/*
 * Deferred switch to the small player: when the player is not hidden at run time it calls
 * switchToSmall, then notifies the float-video delegate through onSwitchToSmall, in that order.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;
import kotlin.jvm.internal.Intrinsics;

public final class VideoStartRunnable implements Runnable {
    public final VideoPlayerView video;

    public VideoStartRunnable(final VideoPlayerView video) {
        this.video = video;
    }

    @Override
    public final void run() {
        final VideoPlayerView video = this.video;
        Intrinsics.checkNotNullParameter(video, "this$0");
        if (!video.isHidden) {
            video.switchToSmall();
            video.getMFloatVideoDelegate().onSwitchToSmall();
        }
    }
}
