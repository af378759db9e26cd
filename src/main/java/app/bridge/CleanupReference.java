/*
 * Runs a cleanup Runnable on the handler's thread once its referent has been garbage collected.
 * The constructor sends message 1, which adds the reference to the static pending set and keeps
 * the reference object itself reachable, since Java only enqueues reachable references. A daemon
 * reaper thread blocks on the queue, posts message 2 for each collected referent, then waits up to
 * 500 ms on the lock. The handler runs that cleanup and then drains every other queued reference
 * before notifying the reaper.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torbelix.xwalk.refactor.XWalkContent;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;

import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;

public final class CleanupReference extends WeakReference<Object> {
    public static ReferenceQueue<Object> queue;
    public static HashSet pending;
    public static Object lock;
    public Runnable cleanup;

    public CleanupReference(XWalkContent.NativeReleaseTask task, Object referent) {
        super(referent, queue);
        this.cleanup = task;
        this.post(1);
    }

    /**
     * Runs inline when already on the handler's looper, so the pending set is updated before the
     * constructor returns. Otherwise the message is queued.
     */
    public final void post(int what) {
        Message msg = android.os.Message.obtain(CleanupReference.LazyHolder.handler, what, this);
        if (Looper.myLooper() == msg.getTarget().getLooper()) {
            msg.getTarget().handleMessage(msg);
            msg.recycle();
        } else {
            msg.sendToTarget();
        }
    }

    static {
        queue = new ReferenceQueue<>();
        lock = new Object();
        Thread reaper = new Thread("XWalkCleanupReference") {
            @Override
            public final void run() {
                while (true) {
                    while (true) {
                        try {
                            CleanupReference ref = (CleanupReference) CleanupReference.queue.remove();
                            synchronized (CleanupReference.lock) {
                                android.os.Message.obtain(CleanupReference.LazyHolder.handler, 2, ref).sendToTarget();
                                // Waiting on the lock gives the handler time to drain the queue.
                                // handleMessage wakes the thread early with notifyAll.
                                CleanupReference.lock.wait(500L);
                            }
                        } catch (Exception e) {
                            Log.e("cr_XWalkCleanupReference", "Queue remove exception:", e);
                        }
                    }
                }
            }
        };
        reaper.setDaemon(true);
        reaper.start();
        pending = new HashSet();
    }

    @SuppressLint({"HandlerLeak"})
    public static final class LazyHolder {
        // Created on first use of LazyHolder, with the looper returned by ThreadUtils.b().
        public static final CleanupHandler handler = new CleanupHandler(ThreadUtils.b());

        public static final class CleanupHandler extends Handler {
            public CleanupHandler(Looper looper) {
                super(looper);
            }

            @Override
            public final void handleMessage(Message msg) {
                try {
                    TraceEvent.j("XWalkCleanupReference.LazyHolder.handleMessage", null);
                    CleanupReference ref = (CleanupReference) msg.obj;
                    switch (msg.what) {
                        case 1:
                            CleanupReference.pending.add(ref);
                            break;
                        case 2:
                            CleanupReference.pending.remove(ref);
                            // The Runnable is nulled before it runs, so a reference reached both
                            // by message and by drain cleans up only once.
                            Runnable cleanup = ref.cleanup;
                            ref.cleanup = null;
                            if (cleanup != null) {
                                cleanup.run();
                            }

                            ref.clear();
                            break;
                        default:
                            Log.e("cr_XWalkCleanupReference", String.format(Locale.US, "Bad message=%d", new Object[]{msg.what}));
                    }

                    // Drain every reference that has been enqueued in the meantime.
                    synchronized (CleanupReference.lock) {
                        while (true) {
                            Object queuedRef;
                            do {
                                queuedRef = (CleanupReference) CleanupReference.queue.poll();
                                if (queuedRef == null) {
                                    CleanupReference.lock.notifyAll();
                                    return;
                                }

                                // Each drained reference is also removed from the pending set,
                                // which lets it be collected.
                                CleanupReference.pending.remove(queuedRef);
                                Runnable cleanup = ((CleanupReference) queuedRef).cleanup;
                                ((CleanupReference) queuedRef).cleanup = null;
                                if (cleanup != null) {
                                    cleanup.run();
                                }

                                ((CleanupReference) queuedRef).clear();
                            } while (false);
                        }
                    }
                } finally {
                    TraceEvent.v("XWalkCleanupReference.LazyHolder.handleMessage");
                }

            }
        }
    }
}
