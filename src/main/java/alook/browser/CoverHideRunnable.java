/*
 * Runnable that finishes a cover animation on BrowserActivity: it hides the web view container
 * cover, then clears coverAnimator. The stored object must be a BrowserActivity. An unset cover
 * throws an uninitialized-property exception before any state changes.
 */
package alook.browser;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class CoverHideRunnable implements Runnable {
    public final Object activity;

    public CoverHideRunnable(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BrowserActivity activity = (BrowserActivity) this.activity;
        BrowserActivity activity1 = activity;
        Intrinsics.checkNotNullParameter(activity1, "this$0");
        View webViewContainerCover = activity1.webViewContainerCover;
        if (webViewContainerCover == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webViewContainerCover");
            throw null;
        }
        ViewUtils.setVisible(webViewContainerCover, false);
        activity1.coverAnimator = null;
    }
}
