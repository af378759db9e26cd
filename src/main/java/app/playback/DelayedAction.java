/*
 * Deferred action that a handler runs, choosing its work by kind. With kind 0 it puts a video
 * player view back into its normal layout and clears its audio-surface flag. With any other kind
 * it starts a long press on a fullscreen guide view: it cancels the page touch, then runs a
 * progress animation and a delayed runnable over the same delay. The target's runtime type must
 * match the kind, because run casts it without checking.
 */
package app.playback;

import alook.browser.AnimatorUpdateHandler;
import alook.browser.ViewUtils;
import alook.browser.video.VideoPlayerView;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.ui.CircleProgressView;
import app.ui.FullscreenGuideView;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedAction implements Runnable {
    public final int kind;
    public final FrameLayout target;

    public DelayedAction(FrameLayout target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                VideoPlayerView view = (VideoPlayerView) target;
                Intrinsics.checkNotNullParameter(view, "this$0");
                // Skipped while the view is hidden, so a hidden player keeps its layout and its
                // flag as they are.
                if (!view.isHidden) {
                    view.restoreNormalLayout();
                    view.audioPlaySurfaceShown = false;
                }
            } break;
            default: {
                FullscreenGuideView guideView = (FullscreenGuideView) target;

                Intrinsics.checkNotNullParameter(guideView, "this$0");
                guideView.pressed = true;
                MotionEvent pendingEvent = guideView.pendingEvent;
                Intrinsics.checkNotNull(pendingEvent);

                // The cancel is sent on a copy, so the stored pending event is left intact. The
                // copy is recycled right after the callback, so the callback must not keep it.
                MotionEvent event = MotionEvent.obtain(pendingEvent);
                event.setAction(MotionEvent.ACTION_CANCEL);
                guideView.getCancelPageTouch().invoke(event);
                event.recycle();

                CircleProgressView progressView = guideView.progressView;
                long delay = guideView.longPressDelay;

                progressView.reset();
                ViewUtils.setVisibleOrInvisible(progressView, true);
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(delay);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new AnimatorUpdateHandler(progressView, 1));
                animator.start();
                progressView.animator = animator;

                // The runnable uses the same delay as the progress animation, so it fires as the
                // circle finishes filling.
                guideView.getHandler().postDelayed(guideView.longPressRunnable, guideView.longPressDelay);
            } break;
        }
    }
}
