/*
 * Process-wide queue that shows one CustomToast at a time. showNext polls the lowest-duration
 * toast, shows it, and asks a scheduler to call showNext again once the toast is gone. The
 * scheduler is chosen by API level: a fixed delay before API 30, and the toast-hidden callback
 * from 30 on.
 */
package ui.widget;

import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import java.util.PriorityQueue;

public final class ToastQueue {
    public static ToastQueue instance;
    public final PriorityQueue<CustomToast> queue = new PriorityQueue<>(new ToastOrderComparator());
    public CustomToast current;
    public final ToastScheduler scheduler;

    public ToastQueue() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            scheduler = new PreR30Scheduler(new ToastQueueAdvancer(this));
        } else {
            scheduler = new PostR30Scheduler(new ToastQueueAdvancer(this));
        }
    }

    public void showNext() {
        // An empty queue sets current to null, which lets the next enqueue start the queue again.
        current = queue.poll();
        if (current != null) {
            current.toast.show();
            scheduler.schedule(current);
        }
    }

    // Before API 30 there is no hide callback, so the next toast is posted after the toast's display time
    public final class PreR30Scheduler implements ToastScheduler {

        /**
         * A Handler built this way binds to the thread that creates the queue, so the delayed
         * advance runs on that thread.
         */
        public final Handler handler = new Handler();
        public final Runnable dismissTask;

        public PreR30Scheduler(ToastQueueAdvancer dismissTask) {
            this.dismissTask = dismissTask;
        }

        @Override
        public void schedule(CustomToast toast) {
            // Uses the showing toast's duration: LENGTH_SHORT waits 2000 ms and any other value
            // 3500 ms.
            int duration = current.toast.getDuration() == Toast.LENGTH_SHORT ? 2000 : 3500;
            handler.postDelayed(dismissTask, duration);
        }
    }

    public static final class PostR30Scheduler implements ToastScheduler {

        public final ToastCallback toastCallback;

        public PostR30Scheduler(ToastQueueAdvancer advancer) {
            this.toastCallback = new ToastCallback(advancer);
        }

        @Override
        public void schedule(CustomToast toast) {
            toast.toast.addCallback(toastCallback);
        }
    }

    public interface ToastScheduler {
        void schedule(CustomToast toast);
    }
}
