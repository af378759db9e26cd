package app.bridge;

import J.N;

import com.torbelix.xwalk.refactor.ChooserRequestTracker;
import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

import support.ResultHolder;

/**
 * Custom implementation of `Runnable` to trigger the callbacks.
 *
 */
public final class CallbackRunner implements Runnable {
    public final PendingCallback callback;

    public CallbackRunner(PendingCallback cb) {
        callback = cb;
    }

    @Override
    public final void run() {
        // Don't call the callback twice.
        if (callback.done) {
            throw new IllegalStateException("The callback was already called.");
        }
        callback.done = true;

        // Move the request from the pending to the completed requests.
        ChooserRequestTracker tracker = callback.bridge.chooserTracker;
        // The key is built from the mode and url, so it must match the key that was added to
        // pending.
        String key = ChooserRequestTracker.makeKey(callback.mode, callback.url);
        tracker.pending.remove(key);
        tracker.completed.add(key);

        XWalkContentsClientBridge bridge = callback.bridge;
        new ResultHolder();
        // The native call runs only after the request is moved to completed.
        N._V_IJOOO(0, callback.requestCode, bridge.nativeClientBridge, bridge, null, null);
    }
}
