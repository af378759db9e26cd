/*
 * On every global layout pass, pads the bottom of a view by however far it extends below the
 * window's visible display frame, which keeps its content above whatever covers the lower screen.
 * The Rect and int array come from the caller and are overwritten on each pass rather than
 * reallocated.
 */
package alook.browser.ebook;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;

public final class VisibleFrameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Rect visibleFrame;
    public final int[] location;

    public VisibleFrameLayoutListener(View view, Rect rect, int[] iArr) {
        this.view = view;
        this.visibleFrame = rect;
        this.location = iArr;
    }

    @Override
    public final void onGlobalLayout() {
        View view = this.view;
        Rect rect = this.visibleFrame;
        int[] iArr = this.location;
        boolean descending = ChapterSearchDialog.descending;
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(rect, "$visibleFrame");
        Intrinsics.checkNotNullParameter(iArr, "$location");
        view.getWindowVisibleDisplayFrame(rect);
        view.getLocationOnScreen(iArr);
        // Pad the view's bottom by the part of it lying below the visible frame.
        int keyboardHeight = iArr[1] + view.getHeight() - rect.bottom;
        // For example, a view at screen y 1000 that is 800 tall, with a visible bottom of 1400,
        // gets 400 of padding. A view that ends above the visible bottom would give a negative
        // value, which is clamped to 0.
        if (keyboardHeight < 0) {
            keyboardHeight = 0;
        }
        // Padding is applied only when the value changes, because setPadding requests another
        // layout. This call also sets the left, top and right padding to 0.
        if (view.getPaddingBottom() != keyboardHeight) {
            view.setPadding(0, 0, 0, keyboardHeight);
        }
    }
}
