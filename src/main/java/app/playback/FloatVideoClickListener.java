/*
 * Snapshot-preview click handler that forwards the preview's bitmap to the float-video delegate's
 * handleSnapshotClick if the weakly held player still exists; otherwise the click is ignored.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import android.view.View;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class FloatVideoClickListener implements View.OnClickListener {
    public final WeakReference weakVideo;
    public final SnapshotPreviewView owner;

    /**
     * Takes owner before weakVideo, the reverse of FadeCloseClickListener, so callers must pass
     * arguments in this order.
     */
    public FloatVideoClickListener(final SnapshotPreviewView owner, final WeakReference weakVideo) {
        this.weakVideo = weakVideo;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        final WeakReference weakVideo = this.weakVideo;
        final SnapshotPreviewView owner = this.owner;
        Intrinsics.checkNotNullParameter(weakVideo, "$weakVideo");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        final VideoPlayerView video = (VideoPlayerView) weakVideo.get();
        if (video != null) video.getMFloatVideoDelegate().handleSnapshotClick(owner.bitmap);
    }
}
