/*
 * Whenever the observed view is laid out, passes its new width, right minus left (for example 1080
 * - 0 = 1080), to the owning fragment's updatePadding; height and the old bounds are ignored.
 */
package app.userscript;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final UserScriptFragment owner;

    public LayoutChangeListener(UserScriptFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        UserScriptFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.updatePadding(right - left);
    }
}
