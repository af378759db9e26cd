/*
 * Two tasks picked by kind: 0 calls showSpeedUp on the weakly held player if it still exists and
 * otherwise does nothing; any other kind treats the payload as a string, converts it with gb.q_2.a
 * and passes the result with 9 to N._V_O.
 */
package app.playback;

import J.N;

import alook.browser.video.VideoPlayerView;

import java.lang.ref.WeakReference;

import org.chromium.base.JavaExceptionReporter;
import org.chromium.content.browser.ChildProcessLauncherHelperImpl;
import kotlin.jvm.internal.Intrinsics;

public final class WeakVideoRunnable implements Runnable {

    public final int kind;
    public final Object payload;

    public WeakVideoRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final WeakReference weakVideo1 = (WeakReference) payload;
                // Throws only if the payload itself is null; a cleared reference is handled by the
                // check below.
                Intrinsics.checkNotNullParameter(weakVideo1, "$weakSelf");
                final VideoPlayerView videoView1 = (VideoPlayerView) weakVideo1.get();
                if (videoView1 != null) {
                    videoView1.showSpeedUp();
                }
                break;
            default:
                final String dir = (String) payload;

                final gb.r_2 launcherValue = ChildProcessLauncherHelperImpl.k;

                final int reporterValue = JavaExceptionReporter.d;

                N._V_O(9, gb.q_2.a(dir));

                break;
        }
    }
}
