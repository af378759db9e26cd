package alook.browser;

import kotlin.jvm.functions.a_2;
import app.guard.g_2;

/**
 * Adapts a function object to Runnable so it can be posted. Each run calls it once.
 */
public final class CallableRunnable implements Runnable {
    public final a_2 task;

    public CallableRunnable(a_2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        a_2 task = this.task;
        g_2.e(task, "$tmp0");
        task.b();
    }
}
