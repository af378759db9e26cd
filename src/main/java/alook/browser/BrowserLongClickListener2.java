/*
 * Forwards a long press on any view to the browser activity's long-press action with code 5, and
 * always reports the press as handled.
 */
package alook.browser;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserLongClickListener2 implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public BrowserLongClickListener2(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity browserActivity = this.activity;
        Intrinsics.checkNotNullParameter(browserActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        browserActivity.performLongPressAction(view, 5);
        // Returning true consumes the event, so the view does not also get a normal click from the
        // same press.
        return true;
    }
}
