/*
 * Forwards a long press to the activity's long-press handling with the pressed view and the fixed
 * code 3, and always returns true so the press is consumed.
 */
package alook.browser;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarLongClickListener2 implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public ToolbarLongClickListener2(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View it) {
        final BrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        activity.performLongPressAction(it, 3);
        return true;
    }
}
