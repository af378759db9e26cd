/*
 * Runnable that clears the audio-surface flag on its video player view without touching the
 * layout; a null view fails the check.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import kotlin.jvm.internal.Intrinsics;

public final class ResetVideoTask implements Runnable {
    public final VideoPlayerView video;

    @Override
    public final void run() {
        VideoPlayerView view = video;

        Intrinsics.checkNotNullParameter(view, "this$0");
        view.audioPlaySurfaceShown = false;
    }

    public ResetVideoTask(VideoPlayerView video) {
        this.video = video;
    }
}
