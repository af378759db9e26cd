/*
 * Runnable that does one of two small actions chosen by kind: kind 0 turns on auto-scroll for a
 * home pages fragment, and any other kind calls dispatch(2) on a memory watcher's target.
 */
package app.home;

import android.content.ComponentCallbacks;

import kotlin.jvm.internal.Intrinsics;
import memory.MemoryWatcher;

public final class TaskRunnable implements Runnable {
    public final int kind;
    /**
     * This must be a HomePagesFragment for kind 0 and a MemoryWatcher otherwise, or the cast in
     * run fails.
     */
    public final ComponentCallbacks callbacks;

    public TaskRunnable(ComponentCallbacks componentCallbacks, int i) {
        this.kind = i;
        this.callbacks = componentCallbacks;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                HomePagesFragment homePagesFragment = (HomePagesFragment) this.callbacks;
                boolean z = HomePagesFragment.needsRefresh;
                Intrinsics.checkNotNullParameter(homePagesFragment, "this$0");
                homePagesFragment.shouldAutoScroll = true;
                return;
            default:
                ((MemoryWatcher) this.callbacks).target.dispatch(2);
                return;
        }
    }
}
