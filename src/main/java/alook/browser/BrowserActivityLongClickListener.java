/*
 * Turns a long press on a browser view into BrowserActivity.performLongPressAction with mode 1.
 */
package alook.browser;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserActivityLongClickListener implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public BrowserActivityLongClickListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity browserActivity = this.activity;
        Intrinsics.checkNotNullParameter(browserActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        browserActivity.performLongPressAction(view, 1);
        // Returning true consumes the press, so Android does not also deliver a click for it.
        return true;
    }
}
