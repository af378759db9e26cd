/*
 * Runnable with two actions chosen by kind: kind 0 ends a BrowserActivity's HUD progress, and any
 * other kind passes the stored int to its target's c method.
 */
package alook.browser;

import kotlin.jvm.internal.Intrinsics;

public final class StatusRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public StatusRunnable(int i, int i2, Object obj) {
        // The first int becomes value and the second becomes kind.
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BrowserActivity this$0 = (BrowserActivity) this.target;
                int i = this.value;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // A value of 0 or below passes true. For example, 0 gives true and 3 gives false.
                BrowserActivity.finishHudProgress(this$0, i <= 0);
                return;
            default:
                ((g1.b_2.c_2) this.target).c(this.value);
                return;
        }
    }
}
