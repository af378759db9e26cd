/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui.base;

import android.view.DragEvent;
import android.view.MotionEvent;

/** Input for the page; the stand-in renders nothing, so events are not consumed. */
public final class EventForwarder {
    /** The vertical offset added to forwarded events (d), and the current touch's last position (e, f). */
    public float d;
    public float e;
    public float f;

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onDragEvent(DragEvent event, android.view.View view) {
        return false;
    }
}
