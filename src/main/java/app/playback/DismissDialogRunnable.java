/*
 * Task that closes a player's speed dialog without keeping the player alive: it holds only a weak
 * reference, and when run on a live player it clears hideControlsRunnable, then dismisses
 * speedDialog if one is open.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogRunnable implements Runnable {
    public final WeakReference weakVideo;

    public DismissDialogRunnable(final WeakReference weakVideo) {
        this.weakVideo = weakVideo;
    }

    @Override
    public final void run() {
        final WeakReference weakVideo = this.weakVideo;
        Intrinsics.checkNotNullParameter(weakVideo, "$weakSelf");
        final VideoPlayerView video = (VideoPlayerView) weakVideo.get();
        if (video != null) {
            video.hideControlsRunnable = null;
            final Dialog speedDialog = video.speedDialog;
            if (speedDialog != null) {
                speedDialog.dismiss();
                // Nulling the field means a second run finds no dialog and does nothing.
                video.speedDialog = null;
            }
        }
    }
}
