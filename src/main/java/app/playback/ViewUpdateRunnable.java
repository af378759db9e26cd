/*
 * Two view tasks picked by kind, with the container cast to the type each case needs: 0 hides a
 * player's controls with animation, and any other kind closes a FullscreenGuideView's guide by
 * cancelling its progress view, invoking the show-toolbar callback and removing its toolbar. The
 * constructor takes the container before kind.
 */
package app.playback;

import alook.browser.AppUtils;
import alook.browser.video.VideoPlayerView;

import android.widget.FrameLayout;

import app.ui.FullscreenGuideView;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko._FrameLayout;

public final class ViewUpdateRunnable implements Runnable {
    public final int kind;
    public final FrameLayout container;

    public ViewUpdateRunnable(FrameLayout container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final VideoPlayerView videoPlayerView = (VideoPlayerView) container;
                Intrinsics.checkNotNullParameter(videoPlayerView, "this$0");
                videoPlayerView.hideControlsAnimated();
                break;
            default:
                final FullscreenGuideView this_ = (FullscreenGuideView) container;
                Intrinsics.checkNotNullParameter(this_, "this$0");
                this_.progressView.cancel();
                this_.getShowToolbarCallback().invoke();
                final _FrameLayout toolbarView = this_.toolbarView;
                if (toolbarView != null) {
                    this_.removeView(toolbarView);
                    // Clearing toolbarView makes a later run skip both the removal and the
                    // "hasClickFullscreenToolbar1" write.
                    this_.toolbarView = null;
                    AppUtils.putBoolean2("hasClickFullscreenToolbar1", true);
                }
                break;
        }
    }
}
