/*
 * Click handler for a snapshot preview: it reaches the player through a weak reference, passes the
 * preview's bitmap to the float-video delegate's handleSnapshotAction, and runs fadeCloseBlock
 * only when that call returns true. If the player has been collected or the delegate returns
 * false, the click has no further effect.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import android.view.View;

import java.lang.ref.WeakReference;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FadeCloseClickListener implements View.OnClickListener {
    public final WeakReference weakVideo;
    public final SnapshotPreviewView owner;
    public final Function0 fadeCloseBlock;

    public FadeCloseClickListener(final WeakReference weakVideo, final SnapshotPreviewView owner, final Function0 fadeCloseBlock) {
        this.weakVideo = weakVideo;
        this.owner = owner;
        this.fadeCloseBlock = fadeCloseBlock;
    }

    @Override
    public final void onClick(final View view) {
        final WeakReference weakVideo = this.weakVideo;
        final SnapshotPreviewView owner = this.owner;
        final Function0 fadeCloseBlock = this.fadeCloseBlock;
        Intrinsics.checkNotNullParameter(weakVideo, "$weakVideo");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(fadeCloseBlock, "$fadeCloseBlock");
        final VideoPlayerView video = (VideoPlayerView) weakVideo.get();
        // The && short-circuits, so the delegate is never asked when the player is gone.
        if (video != null && video.getMFloatVideoDelegate().handleSnapshotAction(owner.bitmap)) fadeCloseBlock.invoke();
    }
}
