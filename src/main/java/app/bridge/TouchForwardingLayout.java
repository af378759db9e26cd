/*
 * Sits between input events and an EventForwarder. During each dispatch it writes the negated
 * top-controls height into forwarder.d and restores it afterwards. Events landing on hidden
 * controls are taken back to reveal those controls instead of reaching children. A touch gesture
 * is classified at ACTION_DOWN, and a copy of the latest event is kept so resetTouch can send
 * children a cancel. The touch, hover and drag paths share the state fields and the forwarder, and
 * release must be called before the layout is dropped.
 */
package app.bridge;

import android.content.Context;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.chromium.ui.base.EventForwarder;

/**
 * A FrameLayout that offsets the events passed through the EventForwarder
 * by the height of the browser controls.
 *
 */
public final class TouchForwardingLayout extends FrameLayout {

    /**
     * Supplies the top height and the hidden-point test, reveals the controls, and is told whether
     * a touch is in progress.
     */
    public final BrowserControlsManager overlay;
    public EventForwarder forwarder;

    /**
     * True from a DOWN outside hidden controls until UP, CANCEL or resetTouch.
     */
    public boolean touchActive;
    /**
     * True when the DOWN landed on hidden controls, so the whole gesture is kept from children.
     */
    public boolean consumingTouch;
    /**
     * Set when resetTouch interrupts an active gesture, so that gesture's remaining events are
     * dropped until the next DOWN.
     */
    public boolean ignoreTouch;
    /**
     * True from a button press on hidden controls until the button release, and swallows generic
     * motion in between.
     */
    public boolean hoverConsumed;
    /**
     * The value written to forwarder.d at DOWN, which restoreForwarder reapplies while the touch
     * lasts.
     */
    public float savedScroll;
    /**
     * An owned copy of the latest touch event, recycled whenever it is replaced or cleared.
     */
    public MotionEvent lastEvent;

    public TouchForwardingLayout(Context ctx, BrowserControlsManager mgr) {
        super(ctx);
        overlay = mgr;
    }

    /** Cancels any touch in progress and stops forwarding, before the layout is dropped. */
    public final void release() {
        // Resets while the forwarder is still set, so its fields get zeroed before the reference
        // is dropped.
        resetTouch();
        forwarder = null;
    }

    public final void resetTouch() {
        // Children get a synthetic ACTION_CANCEL built from the last event so their gesture state
        // ends. The copy is recycled in finally even if dispatch throws.
        if (touchActive && lastEvent != null) {
            MotionEvent cancel = MotionEvent.obtain(lastEvent);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            try {
                super.dispatchTouchEvent(cancel);
            } finally {
                cancel.recycle();
            }
        }

        // Flags the interrupted gesture so its remaining MOVE and UP events are swallowed.
        if (touchActive) {
            ignoreTouch = true;
        }

        if (forwarder != null) {
            forwarder.d = 0;
        }
        touchActive = consumingTouch = hoverConsumed = false;
        if (forwarder != null) {
            forwarder.f = 0;
            forwarder.e = 0;
        }

        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }

        overlay.setTouchActive(false);
    }

    public final void restoreForwarder() {
        // During an active touch this restores the DOWN-time value, otherwise 0. If the top height
        // was 56 at DOWN, d stays -56 until UP even if the controls resize meanwhile.
        if (touchActive && forwarder != null) {
            forwarder.d = savedScroll;
        } else if (forwarder != null) {
            forwarder.d = 0;
        }
    }

    @Override
    public final boolean dispatchDragEvent(DragEvent event) {
        if (forwarder != null) {
            forwarder.d = -overlay.getTopHeight();
        }

        if (forwarder != null) {
            forwarder.f = 0;
            forwarder.e = 0;
        }

        try {
            return super.dispatchDragEvent(event);
        } finally {
            int action = event.getAction();
            // Only the end, drop and exit actions restore the forwarder. Other drag actions leave
            // the negated top height in place.
            if (action == DragEvent.ACTION_DRAG_ENDED ||
                action == DragEvent.ACTION_DROP ||
                action == DragEvent.ACTION_DRAG_EXITED) {
                restoreForwarder();
                if (forwarder != null) {
                    forwarder.f = 0;
                    forwarder.e = 0;
                }
            }
        }
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (forwarder != null) {
            forwarder.d = -overlay.getTopHeight();
        }

        int action = event.getActionMasked();

        // A button press over hidden controls reveals them and swallows events until the button
        // release.
        if (action == MotionEvent.ACTION_BUTTON_PRESS && overlay.isPointHidden(event.getY())) {
            hoverConsumed = true;
            overlay.showControls();
        }

        try {
            if (hoverConsumed) {
                return true;
            }

            // Scrolling over hidden controls is swallowed so it never reaches the page.
            if (action == MotionEvent.ACTION_SCROLL && overlay.isPointHidden(event.getY())) {
                return true;
            }

            return super.dispatchGenericMotionEvent(event);
        } finally {
            // Cleared in finally after the try already returned true, so the release event itself
            // is also swallowed.
            if (action == MotionEvent.ACTION_BUTTON_RELEASE) {
                hoverConsumed = false;
            }
            restoreForwarder();
        }
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        if (forwarder != null) {
            forwarder.d = -overlay.getTopHeight();
        }

        try {
            // Hover over hidden controls is reported as handled without reaching children.
            // Elsewhere the children's result decides.
            if (!overlay.isPointHidden(event.getY()) && !super.dispatchHoverEvent(event)) {
                return false;
            }

            return true;
        } finally {
            restoreForwarder();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A DOWN starts a new gesture: any earlier one is cancelled and the ignore flag is
        // cleared.
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouch();
            ignoreTouch = false;

            // A DOWN on hidden controls reveals them and keeps the whole gesture from children.
            // Otherwise the offset is fixed for the gesture, for example -56 for a 56-pixel top.
            consumingTouch = overlay.isPointHidden(event.getY());
            if (consumingTouch) {
                overlay.showControls();
            } else {
                savedScroll = -overlay.getTopHeight();
                if (forwarder != null) {
                    forwarder.d = savedScroll;
                }

                touchActive = true;
                overlay.setTouchActive(true);
            }
        }

        if (lastEvent != null) {
            lastEvent.recycle();
        }
        // A copy is kept because the framework may recycle the event after dispatch, and the
        // previous copy is recycled first.
        lastEvent = MotionEvent.obtain(event);

        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        try {
            // Events reach children only when the gesture is neither ignored nor consumed.
            // Swallowed events still return true.
            if (!ignoreTouch && !consumingTouch && !super.dispatchTouchEvent(event)) {
                return false;
            }
            return true;
        } finally {
            // UP or CANCEL ends the gesture in finally, so the state, the forwarder and the
            // manager reset even if a child throws.
            if (end) {
                if (forwarder != null) {
                    forwarder.d = 0;
                }
                touchActive = false;
                consumingTouch = false;
                overlay.setTouchActive(false);

                if (lastEvent != null) {
                    lastEvent.recycle();
                }
                lastEvent = null;
            }
        }
    }
}
