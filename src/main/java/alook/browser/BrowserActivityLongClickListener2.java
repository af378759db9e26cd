/*
 * Same as BrowserActivityLongClickListener except that it passes mode 2 to performLongPressAction.
 * It also always reports the long press as consumed.
 */
package alook.browser;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserActivityLongClickListener2 implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public BrowserActivityLongClickListener2(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        activity.performLongPressAction(view, 2);
        return true;
    }
}
