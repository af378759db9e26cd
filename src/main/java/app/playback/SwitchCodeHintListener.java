/*
 * Dialog button handler that records the "switchCodeHint" flag through AppUtils.setFlag and then
 * restarts the player with a switched codec; the button index is ignored, so every button wired to
 * it acts the same.
 */
package app.playback;

import alook.browser.AppUtils;
import alook.browser.video.VideoPlayerView;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchCodeHintListener implements DialogInterface.OnClickListener {
    public final VideoPlayerView video;

    public SwitchCodeHintListener(final VideoPlayerView video) {
        this.video = video;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final VideoPlayerView video = this.video;
        Intrinsics.checkNotNullParameter(video, "this$0");
        AppUtils.setFlag("switchCodeHint");
        video.switchCodecAndRestart();
    }
}
