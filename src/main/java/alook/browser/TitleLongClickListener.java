/*
 * Long-click handler for the title that opens the activity's context menu at a touch position read
 * from two shared Ref.ObjectRef holders, such as the ones a RawTouchListener fills. It returns
 * true, so the long click is consumed.
 */
package alook.browser;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class TitleLongClickListener implements View.OnLongClickListener {
    public final BrowserActivity activity;
    public final boolean isPrivate;
    public final Ref.ObjectRef rawX;
    public final Ref.ObjectRef rawY;

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity activity = this.activity;
        boolean isPrivate = this.isPrivate;
        Ref.ObjectRef rawX = this.rawX;
        Ref.ObjectRef rawY = this.rawY;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(rawX, "$rawX");
        Intrinsics.checkNotNullParameter(rawY, "$rawY");
        TextView view1 = activity.titleTextView;
        // titleTextView must be set before a long click; if it is unset, this throws
        // UninitializedPropertyAccessException.
        if (view1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            throw null;
        }
        // The holders give the last recorded raw coordinates. Each element is cast to Float, so it
        // must hold a Float or null.
        activity.showContextMenu(view1, isPrivate, (Float) rawX.element, (Float) rawY.element);
        return true;
    }

    public TitleLongClickListener(BrowserActivity activity, boolean isPrivate, Ref.ObjectRef rawX, Ref.ObjectRef rawY) {
        this.activity = activity;
        this.isPrivate = isPrivate;
        this.rawX = rawX;
        this.rawY = rawY;
    }
}
