/*
 * Tracks an anchor view for an AnchoredPopup. While observing, it recomputes the anchor's window
 * rectangle before each draw and notifies the popup when the position or size changes. It
 * dismisses the popup when the anchor is hidden or detached. startObserving registers the
 * listeners and takes the popup; stopObserving unregisters them and forgets it.
 */
package ui.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import views.ViewHelper;

public final class ViewAnchorListener extends RectProvider implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    public final View anchorView;
    public final int[] location = new int[2];
    public final Rect padding = new Rect();
    public ViewTreeObserver observer;
    public int lastWidth;
    public int lastHeight;
    public boolean ignorePadding;

    public ViewAnchorListener(View v) {
        anchorView = v;
        // The -1 starting values differ from any clamped location, so the first updateBounds
        // always recomputes the rect.
        location[0] = location[1] = -1;
        lastWidth = lastHeight = -1;
    }

    @Override
    public void startObserving(AnchoredPopup popup) {
        anchorView.addOnAttachStateChangeListener(this);
        observer = anchorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
        observer.addOnPreDrawListener(this);
        // Bounds are computed before the popup is stored, so this first computation does not call
        // onRectChanged on it.
        updateBounds(false);
        this.rectObserver = popup;
    }


    @Override
    public void stopObserving() {
        anchorView.removeOnAttachStateChangeListener(this);
        // A ViewTreeObserver that is no longer alive throws on removal, so listeners are removed
        // only from a live one.
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
            observer.removeOnPreDrawListener(this);
        }
        observer = null;
        rectObserver = null;
    }

    public void updateBounds(boolean force) {
        int locX = location[0];
        int locY = location[1];
        int oldWidth = this.lastWidth;
        int oldHeight = this.lastHeight;
        anchorView.getLocationInWindow(location);
        location[0] = Math.max(location[0], 0);
        location[1] = Math.max(location[1], 0);
        lastWidth = anchorView.getWidth();
        lastHeight = anchorView.getHeight();
        if (force || location[0] != locX || location[1] != locY || lastWidth != oldWidth || lastHeight != oldHeight) {
            // The rect is the anchor's window bounds, shrunk by the extra padding and, unless
            // ignorePadding is set, by the view's own padding, with start and end swapped for RTL.
            // An LTR anchor at (100, 200), 300x50, with padding start 16, end 8, top and bottom 4
            // and no extra padding gives left 116, top 204, right 392 and bottom 246.
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + anchorView.getWidth();
            rect.bottom = rect.top + anchorView.getHeight();
            rect.left += padding.left;
            rect.top += padding.top;
            rect.right -= padding.right;
            rect.bottom -= padding.bottom;
            if (!ignorePadding) {
                boolean isRtl = anchorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                rect.left += isRtl ? ViewHelper.RelativePadding.getPaddingEnd(anchorView) : ViewHelper.RelativePadding.getPaddingStart(anchorView);
                rect.right -= isRtl ? ViewHelper.RelativePadding.getPaddingStart(anchorView) : ViewHelper.RelativePadding.getPaddingEnd(anchorView);
                rect.top += anchorView.getPaddingTop();
                rect.bottom -= anchorView.getPaddingBottom();
            }
            // Padding larger than the view collapses the rect to zero width or height rather than
            // inverting it, and the far edges stay within the root view.
            rect.right = Math.max(rect.left, rect.right);
            rect.bottom = Math.max(rect.top, rect.bottom);
            rect.right = Math.min(rect.right, anchorView.getRootView().getWidth());
            rect.bottom = Math.min(rect.bottom, anchorView.getRootView().getHeight());
            if (rectObserver != null)
                ((AnchoredPopup) rectObserver).onRectChanged();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Layout changes only check visibility; the bounds are updated in onPreDraw.
        if (!anchorView.isShown()) {
            if (rectObserver != null)
                ((AnchoredPopup) rectObserver).popupWindow.dismiss();
        }
    }

    @Override
    public boolean onPreDraw() {
        if (!anchorView.isShown()) {
            if (rectObserver != null)
                ((AnchoredPopup) rectObserver).popupWindow.dismiss();
        }
        else
            updateBounds(false);
        // Returning true lets the draw pass continue.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching the anchor dismisses the popup if one is being tracked.
        if (rectObserver != null)
            ((AnchoredPopup) rectObserver).popupWindow.dismiss();
    }
}
