/*
 * Long-click listener that forwards the pressed view to the browser activity's long-press handler
 * with code 6.
 */
package alook.browser;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class MenuLongClickListener implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public MenuLongClickListener(BrowserActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final boolean onLongClick(View it) {
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // Code 6 is the only difference from ToolbarLongClickListener, which passes 7.
        this$0.performLongPressAction(it, 6);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
