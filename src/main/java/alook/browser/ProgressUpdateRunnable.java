/*
 * Updates a progress HUD with how many images a WebPageImageActivity has processed out of a fixed
 * total, shown both as a count label and as a percentage.
 */
package alook.browser;

import com.kaopiz.kprogresshud.KProgressHUD;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressUpdateRunnable implements Runnable {
    public final WebPageImageActivity activity;
    public final KProgressHUD progressHud;
    public final int total;

    public ProgressUpdateRunnable(KProgressHUD progressHud, WebPageImageActivity activity, int i) {
        this.progressHud = progressHud;
        this.activity = activity;
        this.total = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        KProgressHUD progressHud = this.progressHud;
        WebPageImageActivity this$0 = this.activity;
        int i = this.total;
        Intrinsics.checkNotNullParameter(progressHud, "$progressHUD");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // processedCount is read when run executes, not when the runnable is built. For example, 3
        // processed of 12 shows "3 / 12" and progress 25, with the float truncated toward zero.
        progressHud.setDetailsLabel(this$0.processedCount + " / " + i);
        progressHud.setProgress((int) (((float) this$0.processedCount) / ((float) i) * 100.0f));
    }
}
