/*
 * Records the raw screen coordinates of each touch event into two shared Ref.ObjectRef holders,
 * boxed as Float, so that code holding the same holders can read them later.
 */
package alook.browser;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class RawTouchListener implements View.OnTouchListener {
    public final Ref.ObjectRef rawX;
    public final Ref.ObjectRef rawY;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Ref.ObjectRef rawX = this.rawX;
        Ref.ObjectRef rawY = this.rawY;
        Intrinsics.checkNotNullParameter(rawX, "$rawX");
        Intrinsics.checkNotNullParameter(rawY, "$rawY");
        rawX.element = event.getRawX();
        rawY.element = event.getRawY();
        // Returning false leaves the event unconsumed, so the view still runs its own click and
        // long-click handling.
        return false;
    }

    public RawTouchListener(Ref.ObjectRef rawX, Ref.ObjectRef rawY) {
        this.rawX = rawX;
        this.rawY = rawY;
    }
}
