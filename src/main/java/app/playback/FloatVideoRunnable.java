/*
 * Deferred configuration update: run calls the player's onConfigChanged every time, and only when
 * updateFloat was true also asks the float-video delegate to update its layout, in that order.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;
import kotlin.jvm.internal.Intrinsics;

public final class FloatVideoRunnable implements Runnable {
    public final VideoPlayerView video;
    public final boolean updateFloat;

    public FloatVideoRunnable(final VideoPlayerView video, final boolean updateFloat) {
        this.video = video;
        this.updateFloat = updateFloat;
    }

    @Override
    public final void run() {
        final VideoPlayerView video = this.video;
        final boolean updateFloat = this.updateFloat;
        Intrinsics.checkNotNullParameter(video, "this$0");
        video.onConfigChanged();
        if (updateFloat) video.getMFloatVideoDelegate().updateLayout();
    }
}
