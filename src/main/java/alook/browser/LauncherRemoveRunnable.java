package alook.browser;

import org.chromium.content.browser.LauncherThread;

import kotlin.jvm.functions.a_2;
import app.guard.g_2;
import yb.d_2;
import yb.e_2;

/**
 * Type 0 calls a function object. Any other type removes the payload's runnable d from
 * LauncherThread.b.
 */
public final class LauncherRemoveRunnable implements Runnable {
    public final int type;
    public final Object payload;

    public LauncherRemoveRunnable(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                a_2 task = (a_2) payload;
                g_2.e(task, "$tmp0");
                task.b();
                break;
            }
            default: {
                d_2 runnable = ((e_2) payload).d;
                LauncherThread.b.removeCallbacks(runnable);
                break;
            }
        }
    }
}
