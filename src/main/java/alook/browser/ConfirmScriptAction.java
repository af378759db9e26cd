/*
 * Long-press handler that dismisses the video controller's controls when a controller exists, and
 * otherwise calls showVideoMenu(true).
 */
package alook.browser;

import android.view.View;

import alook.browser.video.VideoPlayerView;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmScriptAction implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public ConfirmScriptAction(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        VideoPlayerView videoPlayerView = this$0.videoController;
        if (videoPlayerView != null) {
            videoPlayerView.dismissControls(false);
        } else {
            this$0.showVideoMenu(true);
        }
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }
}
