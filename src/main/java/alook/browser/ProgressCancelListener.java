/*
 * When the progress dialog is canceled, ends the browser activity's HUD progress with false and
 * sets pendingFullscreen.
 */
package alook.browser;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public ProgressCancelListener(BrowserActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // This is the same call OwnerRunnable kind 0 makes; here pendingFullscreen is raised
        // afterwards.
        this$0.finishHudProgress(false);
        this$0.pendingFullscreen = true;
    }
}
