/*
 * Plays a three-frame fade sequence, shown as an overlay with a seconds label. Making the view
 * visible starts showFrame at the last index. Each frame is set opaque and fades over 300 ms, and
 * its end action, a HideRunnable, fades the next lower index, so frames run 2, 1, 0 and the view
 * then hides itself with GONE. Hiding the view through setVisibility flags the pending
 * HideRunnable as cancelled, so a fade that still finishes doesn't restart the chain.
 */
package alook.browser.video;

import alook.browser.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class VideoDoubleForwardBackwardView extends RelativeLayout {
    public HideRunnable hideTask;
    public TextView timeText;

    public View[] forwardViews = new View[3];
    public  ViewPropertyAnimator animator;

    public VideoDoubleForwardBackwardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public static void showFrameOf(VideoDoubleForwardBackwardView videoDoubleForwardBackwardView, int i) {
        videoDoubleForwardBackwardView.showFrame(i);
    }

    public final void showFrame(int i) {
        if (i < 0) {
            // A negative index wraps to the last frame, 2 with three views.
            i = this.forwardViews.length - 1;
        }
        ViewPropertyAnimator viewPropertyAnimator = this.animator;
        if (viewPropertyAnimator != null) {
            // A cancelled ViewPropertyAnimator skips its withEndAction, so the old chain ends
            // here.
            viewPropertyAnimator.cancel();
        }
        HideRunnable hideRunnable = new HideRunnable(this, i);
        this.hideTask = hideRunnable;
        this.forwardViews[i].setAlpha(1.0f);
        this.animator = this.forwardViews[i].animate().alpha(0.001f).setDuration(300).withEndAction(hideRunnable);
        this.animator.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Slots are filled in reverse, so the sequence starting at index 2 shows forward_0 first
        // and forward_2 last.
        this.forwardViews[2] = findViewById(R.id.forward_0);
        this.forwardViews[1] = findViewById(R.id.forward_1);
        this.forwardViews[0] = findViewById(R.id.forward_2);
        int i = 0;
        while (true) {
            View[] viewArr = this.forwardViews;
            if (i < viewArr.length) {
                // All frames start transparent; only the frame being animated becomes visible.
                viewArr[i].setAlpha(0.0f);
                i++;
            } else {
                this.timeText = findViewById(R.id.forward_text);
                return;
            }
        }
    }

    public void setTimeSecond(int i) {
        this.timeText.setText(i + "s");
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        if (i == View.VISIBLE) {
            showFrame(this.forwardViews.length - 1);
            return;
        }
        HideRunnable hideRunnable = this.hideTask;
        if (hideRunnable != null) {
            hideRunnable.cancelled = true;
        }
        this.hideTask = null;
    }

    public static class HideRunnable implements Runnable {
        public boolean cancelled;
        public int index;
        /**
         * Weak so that a queued end action doesn't keep a detached view alive; run does nothing
         * once the reference is cleared.
         */
        public WeakReference<VideoDoubleForwardBackwardView> viewRef;

        public HideRunnable(VideoDoubleForwardBackwardView videoDoubleForwardBackwardView, int i) {
            this.viewRef = new WeakReference<>(videoDoubleForwardBackwardView);
            this.index = i;
        }

        @Override
        public void run() {
            if (this.cancelled || this.viewRef.get() == null) {
                return;
            }
            int i = this.index - 1;
            if (i < 0) {
                this.viewRef.get().setVisibility(View.GONE);
            } else {
                VideoDoubleForwardBackwardView.showFrameOf(this.viewRef.get(), i);
            }
        }
    }

}
