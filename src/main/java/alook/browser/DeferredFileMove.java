/*
 * Runnable that hides the progress HUD over the activity and then opens the new file, passing the
 * purchase flag on to BaseBrowserActivity.openFile.
 */
package alook.browser;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredFileMove implements Runnable {
    public final BaseBrowserActivity activity;
    public final File newFile;
    public final boolean isPurchased;

    public DeferredFileMove(BaseBrowserActivity activity, File file, boolean isPurchased) {
        this.activity = activity;
        this.newFile = file;
        this.isPurchased = isPurchased;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseBrowserActivity activity = this.activity;
        File newFile = this.newFile;
        boolean isPurchased = this.isPurchased;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(newFile, "$newFile");
        // The progress is dismissed before openFile, so the HUD is gone even if opening then
        // throws.
        ViewUtils.dismissProgress(activity, ViewUtils.progressHud);
        BaseBrowserActivity.openFile(activity, newFile, isPurchased);
    }
}
