/*
 * Wraps a Kotlin no-argument function as a Runnable, so each run() invokes it once; a null
 * function fails when run, not when constructed.
 */
package alook.browser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallableRunnable implements Runnable {
    public final Function0 task;

    public CallableRunnable(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Function0 task = this.task;
        Intrinsics.checkNotNullParameter(task, "$tmp0");
        task.invoke();
    }
}
