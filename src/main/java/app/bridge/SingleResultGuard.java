/*
 * Wraps a Boolean ValueCallback for one request, identified by a string key and a request id, so
 * that complete delivers an answer at most once.
 */
package app.bridge;

import android.webkit.ValueCallback;

public final class SingleResultGuard {
    public final int requestId;
    public final String key;
    public final ValueCallback<Boolean> callback;
    public boolean completed;

    public SingleResultGuard(String key, int requestId, PendingResultCallback pendingResultCallback) {
        this.key = key;
        this.requestId = requestId;
        this.callback = pendingResultCallback;
    }

    /** The origin of the page that asks: key holds it. */
    public final String getOrigin() {
        return this.key;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final void complete(boolean value) {
        if (this.completed) {
            return;
        }
        // The flag is set before the callback runs, so only the first call gets through:
        // complete(true) then complete(false) delivers just true.
        this.completed = true;
        this.callback.onReceiveValue(Boolean.valueOf(value));
    }
}
