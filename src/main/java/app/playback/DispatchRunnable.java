/*
 * Two tasks chosen by type: 0 treats the target as a VideoPlayerView and calls setPlayState(4,
 * true), and any other value treats it as a yb.e_2 helper. For the helper it stores in helper.a
 * whether the application state is 1 or 2, registers a yb.c_2 built from the helper through
 * ApplicationStatus.c, and only when helper.a is true posts helper.d on the launcher thread after
 * a random delay.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import org.chromium.base.ApplicationStatus;
import org.chromium.content.browser.LauncherThread;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                final VideoPlayerView video = (VideoPlayerView) target;
                Intrinsics.checkNotNullParameter(video, "this$0");
                video.setPlayState(4, true);
                break;
            default:
                final yb.e_2 helper = (yb.e_2) target;

                // getStateForApplication is read twice, so the two comparisons see separate reads.
                helper.a = (ApplicationStatus.getStateForApplication() == 1 ||
                        ApplicationStatus.getStateForApplication() == 2);

                ApplicationStatus.c(new yb.c_2(helper));

                if (helper.a) {
                    final yb.d_2 r = helper.d;
                    // Exponentially distributed delay with a mean of one minute
                    final long delay = Math.round(Math.log(helper.c.nextDouble()) * -1.0 * 60_000.0);
                    // Example: a nextDouble result of 0.5 gives -ln 0.5 × 60000 ≈ 41589 ms; a
                    // result of 0 gives an infinite logarithm, and Math.round of positive infinity
                    // is Long.MAX_VALUE.
                    LauncherThread.b.postDelayed(r, delay);
                }
        }
    }
}
