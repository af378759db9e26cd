/*
 * Confirm button handler: it sets the static cellularWarningShown flag, shared by all players,
 * before resuming playback; the button index is ignored, so every button wired to it confirms.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class VideoConfirmDialogListener implements
        DialogInterface.OnClickListener {
    public final VideoPlayerView video;

    public VideoConfirmDialogListener(final VideoPlayerView video) {
        this.video = video;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final VideoPlayerView video = this.video;
        Intrinsics.checkNotNullParameter(video, "this$0");
        VideoPlayerView.cellularWarningShown = true;
        video.resumePlayback();
    }
}
