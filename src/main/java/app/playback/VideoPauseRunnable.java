/*
 * Deferred switch to the floating player: isHidden is checked when the task runs, not when it is
 * posted, and a hidden player is left as is.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;
import kotlin.jvm.internal.Intrinsics;

public final class VideoPauseRunnable implements Runnable {
    public final VideoPlayerView video;

    public VideoPauseRunnable(final VideoPlayerView video) {
        this.video = video;
    }

    @Override
    public final void run() {
        final VideoPlayerView video = this.video;
        Intrinsics.checkNotNullParameter(video, "this$0");
        if (!video.isHidden) video.switchToFloat();
    }
}
