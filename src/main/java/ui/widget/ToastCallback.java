/*
 * Bridges the API 30 toast-hidden callback to a Runnable, which ToastQueue uses to show the next
 * queued toast.
 */
package ui.widget;

import android.widget.Toast;

public final class ToastCallback extends Toast.Callback {
    public final Runnable callback;

    public ToastCallback(ToastQueueAdvancer advancer) {
        callback = advancer;
    }

    @Override
    public void onToastHidden() {
        callback.run();
    }
}
