/*
 * Runnable whose run picks one of two actions by kind. Kind 0 calls a one-argument save function
 * with null. Any other kind resumes a QueueTask through its queue's listener, unless the task was
 * cancelled. The payload's type must match the kind, or the cast throws ClassCastException.
 */
package alook.browser;

import queue.QueueTask;
import queue.TaskQueue;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public ActionRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Function1 saveBlock = (Function1) payload;
                Intrinsics.checkNotNullParameter(saveBlock, "$saveBlock");
                saveBlock.invoke(null);
                return;
            }
            default: {
                QueueTask task = (QueueTask) payload;
                // The cancelled flag is read when run executes, not when the runnable was made, so
                // a task cancelled in between is skipped.
                if (!task.cancelled) {
                    TaskQueue.Listener queue = task.queue;
                    // getClass throws NullPointerException here if the task has no queue, before
                    // onContinue is reached.
                    queue.getClass();
                    queue.onContinue(task);
                }
                return;
            }
        }
    }
}
