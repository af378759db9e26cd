package app.playback;

import alook.browser.video.VideoPlayerView;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds the player weakly; the close block runs only when the delegate accepts the snapshot
 * action.
 */
public final class FadeCloseClickListener implements View.OnClickListener {
    public final WeakReference weakVideo;
    public final SnapshotPreviewView owner;
    public final w9.a_2 fadeCloseBlock;

    public FadeCloseClickListener(final WeakReference weakVideo, final SnapshotPreviewView owner, final w9.a_2 fadeCloseBlock) {
        this.weakVideo = weakVideo;
        this.owner = owner;
        this.fadeCloseBlock = fadeCloseBlock;
    }

    @Override
    public final void onClick(final View view) {
        final WeakReference weakVideo = this.weakVideo;
        final SnapshotPreviewView owner = this.owner;
        final w9.a_2 fadeCloseBlock = this.fadeCloseBlock;
        x9.g_2.e(weakVideo, "$weakVideo");
        x9.g_2.e(owner, "this$0");
        x9.g_2.e(fadeCloseBlock, "$fadeCloseBlock");
        final VideoPlayerView video = (VideoPlayerView) weakVideo.get();
        // Because of the && order, a collected player never reaches the delegate, and
        // fadeCloseBlock runs only on a true result.
        if (video != null && video.getMFloatVideoDelegate().handleSnapshotAction(owner.bitmap)) fadeCloseBlock.b();
    }
}
