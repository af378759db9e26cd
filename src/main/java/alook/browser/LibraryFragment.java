/*
 * Long-press listener that forwards the pressed view to BrowserActivity.performLongPressAction
 * with action code 6.
 */
package alook.browser;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class LibraryFragment implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public LibraryFragment(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        this$0.performLongPressAction(view, 6);
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }
}
