/*
 * Runnable that advances the shared ToastQueue by calling showNext; both schedulers use it.
 */
package ui.widget;

public final class ToastQueueAdvancer implements Runnable {
    public final ToastQueue queue;

    public ToastQueueAdvancer(ToastQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.showNext();
    }
}
