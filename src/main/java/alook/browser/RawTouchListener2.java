/*
 * Records the raw screen coordinates of every touch into two shared Ref holders. Code holding the
 * same holders can read them later, as TipMenuLongClickListener reads its rawX and rawY.
 */
package alook.browser;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RawTouchListener2 implements View.OnTouchListener {

    public RawTouchListener2(Ref.ObjectRef rawX2, Ref.ObjectRef rawY2, int kind) {
        this.kind = kind;
        this.rawX = rawX2;
        this.rawY = rawY2;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Both kind values behave identically. The stored values are boxed Floats, which
        // TipMenuLongClickListener casts back with (Float).
        switch(kind) {
            case 0:
                    Intrinsics.checkNotNullParameter(rawX, "$rawX");
                    Intrinsics.checkNotNullParameter(rawY, "$rawY");
                    rawX.element = e.getRawX();
                    rawY.element = e.getRawY();
                    // Returning false leaves the event unconsumed, so the view's own click and
                    // long-click handling still runs after the coordinates are stored.
                    return false;
            default:
                    Intrinsics.checkNotNullParameter(rawX, "$rawX");
                    Intrinsics.checkNotNullParameter(rawY, "$rawY");
                    rawX.element = e.getRawX();
                    rawY.element = e.getRawY();
                    return false;
        }
    }

    public final int kind;

    public final Ref.ObjectRef rawX;

    public final Ref.ObjectRef rawY;

}
