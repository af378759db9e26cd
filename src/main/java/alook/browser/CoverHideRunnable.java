package alook.browser;

import android.view.View;

public final class CoverHideRunnable implements Runnable {
    public final Object activity;

    public CoverHideRunnable(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BrowserActivity activity = (BrowserActivity) this.activity;
        int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
        BrowserActivity activity1 = activity;
        x9.g_2.e(activity1, "this$0");
        View webViewContainerCover = activity1.webViewContainerCover;
        // A missing cover view throws before coverAnimator is cleared, leaving it set.
        if (webViewContainerCover == null) {
            x9.g_2.i("webViewContainerCover");
            throw null;
        }
        ViewUtils.setVisible(webViewContainerCover, false);
        // coverAnimator is cleared only after the cover has been hidden.
        activity1.coverAnimator = null;
    }
}
