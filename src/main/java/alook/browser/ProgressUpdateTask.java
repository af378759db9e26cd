/*
 * Runnable that shows and updates a determinate bar HUD while expired history is deleted. The
 * first run creates the HUD, makes it cancellable through ProgressCancelListener and stores it on
 * the activity. Each run then sets the percentage from counter over allCount, two shared boxes
 * updated elsewhere.
 */
package alook.browser;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import com.kaopiz.kprogresshud.KProgressHUD;

public final class ProgressUpdateTask implements Runnable {
    public final BrowserActivity activity;
    public final Ref.IntRef counter;
    public final Ref.IntRef allCount;

    public ProgressUpdateTask(BrowserActivity this$0, Ref.IntRef counter, Ref.IntRef allCount) {
        this.activity = this$0;
        this.counter = counter;
        this.allCount = allCount;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BrowserActivity this$0 = this.activity;
        Ref.IntRef counter = this.counter;
        Ref.IntRef allCount = this.allCount;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(counter, "$counter");
        Intrinsics.checkNotNullParameter(allCount, "$allCount");
        // The HUD is created lazily; later runs reuse activity.progressHud, and if that field is
        // cleared the next run builds a new HUD.
        if (this$0.progressHud == null) {
            KProgressHUD hud = new KProgressHUD(this$0);
            hud.setStyle(KProgressHUD.Style.BAR_DETERMINATE);
            String string = this$0.getString(R.string.delete_expired_history_hint);
            hud.setLabel(string);
            hud.setCancellable(new ProgressCancelListener(this$0));
            hud.show();
            this$0.progressHud = hud;
        }
        // Float division: a counter of 3 with allCount 8 gives 0.375, which shows as 37 and "37%"
        // because the int cast truncates. If allCount is 0 the result is NaN, shown as 0, or
        // infinity, shown as Integer.MAX_VALUE.
        float progress = (float) counter.element / allCount.element;
        KProgressHUD progressHud = this$0.progressHud;
        if (progressHud != null) {
            progressHud.setProgress((int) (100 * progress));
        }
        KProgressHUD progressHud2 = this$0.progressHud;
        if (progressHud2 != null) {
            progressHud2.setDetailsLabel((int) (progress * 100) + "%");
        }
    }
}
