/*
 * Content view that routes input to an XWalkWebView delegate: input connections, focus changes,
 * touches and long clicks go to the delegate first. Scroll offsets reported through the listener
 * are copied into the view's own scroll position by dispatchScrollChange. That method raises
 * inScrollUpdate, so onScrollChanged forwards only those syncs to the delegate. AccessibleWebView
 * adds a virtual structure drawn from the accessibility object.
 */
package app.bridge;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewStructure;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.torbelix.xwalk.refactor.XWalkWebView;

import contentview.BaseContentView;

import input.ImeInputConnection;

import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import org.chromium.content_public.browser.WebContents;

import webcontent.AccessibilityProvider;
import webcontent.ContentScrollListener;
import webcontent.SelectionState;

public class InputAwareWebView extends BaseContentView {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Created per instance: it clears activeSelection on destroy and re-syncs the scroll position
     * on each offset change.
     */
    public final ContentScrollListener listener;
    public SelectionState activeSelection;
    public boolean inScrollUpdate;
    public XWalkWebView delegate;

    public InputAwareWebView(Context context, WebContents webContents, XWalkWebView xWalkWebView) {
        super(context, webContents);
        this.listener = new ContentScrollListener() {
            @Override
            public final void onDestroyed() {
                InputAwareWebView.this.activeSelection = null;
            }

            @Override
            public final void onScrollOffsetChanged() {
                InputAwareWebView.this.dispatchScrollChange();
            }
        };
        this.delegate = xWalkWebView;
    }

    /**
     * Calls the base class's implementation directly, skipping the override below that asks the
     * delegate, and expects an ImeInputConnection back.
     */
    public final ImeInputConnection getInputConnection(EditorInfo editorInfo) {
        return (ImeInputConnection) super.onCreateInputConnection(editorInfo);
    }

    public final void dispatchScrollChange() {
        int computeHorizontalScrollOffset = computeHorizontalScrollOffset();
        int computeVerticalScrollOffset = computeVerticalScrollOffset();
        // Nothing happens when the computed offsets already equal getScrollX and getScrollY, e.g.
        // both at (0, 120), so no scroll event reaches the delegate.
        if (computeHorizontalScrollOffset == getScrollX() && computeVerticalScrollOffset == getScrollY()) {
            return;
        }
        // The flag is cleared in finally, so a throwing syncScroll cannot leave later scroll
        // changes from other sources being forwarded.
        this.inScrollUpdate = true;
        try {
            syncScroll(computeHorizontalScrollOffset, computeVerticalScrollOffset);
        } finally {
            this.inScrollUpdate = false;
        }
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        XWalkWebView xWalkWebView = this.delegate;
        // Without a delegate no input connection is created.
        if (xWalkWebView == null) {
            return null;
        }
        return xWalkWebView.onCreateInputConnection(editorInfo);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The delegate is told about the focus change before the base class handles it.
        this.delegate.onContentFocusChanged(gainFocus, direction, previouslyFocusedRect);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    // Only scroll changes made by dispatchScrollChange are forwarded.
    @Override
    public final void onScrollChanged(int x, int y, int oldX, int oldY) {
        if (this.inScrollUpdate) {
            super.onScrollChanged(x, y, oldX, oldY);
            this.delegate.onContentScrollChanged(x, y, oldX, oldY);
            this.delegate.onContentOverScrolled(x, y, false, false);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The delegate sees each touch first; the base handling runs only when the delegate
        // returns false.
        if (this.delegate.onTouchEvent(motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean performLongClick() {
        XWalkWebView xWalkWebView = this.delegate;
        // A delegate with no parent view gets no long click, and false is returned.
        if (xWalkWebView.getParent() == null) {
            return false;
        }
        return xWalkWebView.performLongClick();
    }

    public static final class AccessibleWebView extends InputAwareWebView {
        public AccessibleWebView(Context context, WebContents webContents, XWalkWebView xWalkWebView) {
            super(context, webContents, xWalkWebView);
        }

        @Override
        public final void onProvideVirtualStructure(ViewStructure viewStructure) {
            // When no accessibility object exists, viewStructure is left as it was.
            AccessibilityProvider webContentsAccessibility = getWebContentsAccessibility();
            if (webContentsAccessibility != null) {
                ((WebContentsAccessibilityImpl) webContentsAccessibility).q(viewStructure);
            }
        }
    }
}
