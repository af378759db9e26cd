/*
 * Dialog button handler that calls dismissControls(false) on the player whichever button was
 * pressed, since the index n is never read.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class VideoDismissDialogListener implements DialogInterface.OnClickListener {
    public final VideoPlayerView video;

    public VideoDismissDialogListener(final VideoPlayerView video) {
        this.video = video;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final VideoPlayerView video = this.video;
        Intrinsics.checkNotNullParameter(video, "this$0");
        video.dismissControls(false);
    }
}
