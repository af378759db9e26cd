/*
 * Runnable shared by three unrelated tasks picked by kind, each casting first and second to the
 * types its case expects, so a mismatched pair throws ClassCastException. Kind 0 removes a
 * snapshot preview from its parent and resumes playback on the weakly held player unless it is
 * gone or animating. Kind 1 passes the string to c on the dispatcher's b field. Any other kind
 * passes the Integer to c.a.b.
 */
package app.playback;

import alook.browser.ViewUtils;
import alook.browser.video.VideoPlayerView;

import java.lang.ref.WeakReference;

import u5.n0_2;
import kotlin.jvm.internal.Intrinsics;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final SnapshotPreviewView this1 = (SnapshotPreviewView) first;
                final WeakReference weakVideo = (WeakReference) second;
                Intrinsics.checkNotNullParameter(this1, "this$0");
                Intrinsics.checkNotNullParameter(weakVideo, "$weakVideo");
                ViewUtils.removeFromParent(this1);
                final VideoPlayerView videoView = (VideoPlayerView) weakVideo.get();
                // Playback resumes only after the preview is already detached, and is skipped
                // while isAnimating is true.
                if (videoView != null && !videoView.isAnimating) {
                    videoView.resumePlayback();
                }
                break;
            case 1:
                final v5.u_2.a_2 dispatcher = (v5.u_2.a_2) first;
                final String string = (String) second;
                final v5.u_2 target = dispatcher.b;
                final int intValue = n0_2.a;
                target.c(string);
                break;
            default:
                final jb.c_2 c = (jb.c_2) first;
                c.a.b((Integer) second);
                break;
        }
    }
}
