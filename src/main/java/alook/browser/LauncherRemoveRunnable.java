/*
 * Runnable with two behaviors chosen by type. Type 0 invokes a Kotlin function. Any other type
 * passes a field of the payload to removeCallbacks on a LauncherThread field.
 */
package alook.browser;

import org.chromium.content.browser.LauncherThread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import yb.d_2;
import yb.e_2;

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
                Function0 task = (Function0) payload;
                Intrinsics.checkNotNullParameter(task, "$tmp0");
                task.invoke();
                break;
            }
            default: {
                // For every non-zero type, the payload must be an e_2; anything else fails with a
                // ClassCastException.
                d_2 runnable = ((e_2) payload).d;
                LauncherThread.b.removeCallbacks(runnable);
                break;
            }
        }
    }
}
