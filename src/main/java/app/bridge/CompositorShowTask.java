/*
 * Runnable that makes a compositor view's surface visible (0 is View.VISIBLE), but only while the
 * view's nativePtr is non-zero; otherwise it does nothing.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkCompositorView;

public final class CompositorShowTask implements Runnable {
    public final XWalkCompositorView view;

    public CompositorShowTask(XWalkCompositorView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        XWalkCompositorView view = this.view;
        if (view.nativePtr != 0L) {
            view.surfaceView.setVisibility(0);
        }
    }
}
