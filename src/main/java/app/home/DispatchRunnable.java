/*
 * A single Runnable type that carries out one of four unrelated actions, chosen by kind, after
 * casting the stored target to the type that action needs. Kind 0 fades out a home pages
 * fragment's page indicator, kind 1 closes a subtitle list and resumes its video, kind 2 clears
 * and flushes a bridge task, and any other kind calls b(false) on a MemoryPurgeManager.
 */
package app.home;

import alook.browser.ViewUtils;
import alook.browser.video.VideoPlayerView;

import android.view.View;
import android.view.ViewPropertyAnimator;

import app.bridge.BridgeTask;
import kotlin.jvm.internal.Intrinsics;
import app.playback.SubtitleListView;

import org.chromium.base.memory.MemoryPurgeManager;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * Its runtime type must match kind, or run fails with a ClassCastException.
     */
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        ViewPropertyAnimator alpha;
        int i = this.kind;
        if (i == 0) {
            HomePagesFragment homePagesFragment = (HomePagesFragment) this.target;
            boolean z = HomePagesFragment.needsRefresh;
            Intrinsics.checkNotNullParameter(homePagesFragment, "this$0");
            View view = homePagesFragment.pageIndicator;
            if (view != null) {
                ViewPropertyAnimator animate = view.animate();
                if (!(animate == null || (alpha = animate.alpha(0.0f)) == null)) {
                    alpha.start();
                }
            }
        } else if (i == 1) {
            SubtitleListView subtitleListView = (SubtitleListView) this.target;
            Intrinsics.checkNotNullParameter(subtitleListView, "this$0");
            ViewUtils.removeFromParent(subtitleListView);
            VideoPlayerView videoPlayerView = subtitleListView.weakVideo.get();
            // Playback resumes only when the weakly held player still exists and is not in the
            // middle of an animation.
            if (videoPlayerView != null && !videoPlayerView.isAnimating) {
                videoPlayerView.resumePlayback();
            }
        } else if (i == 2) {
            BridgeTask bridgeTask = (BridgeTask) this.target;
            bridgeTask.pending = null;
            bridgeTask.flush();
        } else {
            MemoryPurgeManager memoryPurgeManager = (MemoryPurgeManager) this.target;
            MemoryPurgeManager d = MemoryPurgeManager.d;
            memoryPurgeManager.b(false);
        }
    }
}
