/*
 * Runs one posted update for BrowserControlsManager and decides whether to upload the toolbars,
 * show the controls or hide them.
 */
package app.bridge;

public final class ControlsUpdateTask implements Runnable {
    public final BrowserControlsManager controller;

    public ControlsUpdateTask(BrowserControlsManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Cleared first, so any scheduleUpdate during or after this run can post again.
        controller.updatePosted = false;
        if (controller.destroyed || !controller.controlsEnabled) {
            return;
        }
        if (controller.pendingToken != 0 || controller.host == null) {
            return;
        }
        // A deferred hide on an unlocked manager: upload while visible, otherwise notify 3,2
        // immediately.
        if (controller.canRender && controller.hideDeferred && !controller.locked) {
            if (controller.visible) {
                controller.uploadToolbars(false);
            } else {
                controller.notifyNative(3, 2, true);
            }
        } else if (controller.canRender
                && !controller.hideDeferred
                && (!controller.touchActive
                        && !controller.pinchActive
                        && !controller.scrollActive
                        && !controller.flingActive
                        || controller.needsRefresh)) {
            // Show path: it runs when no gesture is active or a refresh is requested. needsCapture
            // is set again and offsets are re-pushed only if it had been cleared. While hidden,
            // toolbars are uploaded with capture reuse allowed.
            controller.notifyNative(1, 1, false);
            if (!controller.needsCapture) {
                controller.needsCapture = true;
                controller.pushOffsets();
            }
            if (!controller.visible) {
                controller.uploadToolbars(true);
            } else {
                controller.needsRefresh = false;
            }
        } else if (controller.canHide
                && !controller.touchActive
                && !controller.pinchActive
                && !controller.scrollActive
                && !controller.flingActive
                && !controller.needsRefresh
                && !controller.locked) {
            // Hide path: it runs only when hiding is allowed, no gesture or refresh is pending and
            // the controls are unlocked. needsCapture is cleared and offsets re-pushed before
            // notifying 3,3.
            if (controller.needsCapture) {
                controller.needsCapture = false;
                controller.pushOffsets();
            }
            controller.notifyNative(3, 3, false);
        }
    }
}
