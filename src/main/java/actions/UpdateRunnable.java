/*
 * Runnable whose caseId selects its job. Case 0 refreshes a download list fragment and reschedules
 * a refresh every second, and any other value calls v on a WebContentsAccessibilityImpl target.
 */
package actions;

import android.os.Handler;

import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateRunnable implements Runnable {

    public final int caseId;

    public final Object target;

    public UpdateRunnable(int caseId, Object obj) {
        this.caseId = caseId;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                DownloadListFragment this$0 = (DownloadListFragment) this.target;
                int i = DownloadListFragment.defaultState;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // refreshDownloads(false) runs first. The rescheduling posts the fragment's own
                // updateRunnable field rather than this, so the loop follows whatever runnable
                // that field holds, and a null field throws instead of ending the loop.
                this$0.refreshDownloads(false);
                Handler handler = this$0.handler;
                UpdateRunnable updateRunnable = this$0.updateRunnable;
                if (updateRunnable != null) {
                    // Refresh again in one second
                    handler.postDelayed(updateRunnable, 1000L);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("updateRunnable");
                    throw null;
                }
            default:
                WebContentsAccessibilityImpl this$02 = (WebContentsAccessibilityImpl) this.target;
                nb.g_2 companion = WebContentsAccessibilityImpl.M;
                this$02.v();
                return;
        }
    }
}
