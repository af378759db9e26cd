/*
 * Dialog button handler that restarts the player with a switched codec for any button; unlike
 * SwitchCodeHintListener it records no flag.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class VideoReloadDialogListener implements
        DialogInterface.OnClickListener {
    public final VideoPlayerView video;

    public VideoReloadDialogListener(final VideoPlayerView video) {
        this.video = video;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final VideoPlayerView video = this.video;
        Intrinsics.checkNotNullParameter(video, "this$0");
        video.switchCodecAndRestart();
    }
}
