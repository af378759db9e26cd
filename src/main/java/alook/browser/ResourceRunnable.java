package alook.browser;

import android.util.Pair;

import java.io.File;

import progress.ProgressHolder;
import queue.TaskStatus;

/**
 * Runnable chosen by kind: 0 hands the saved file to the callback, and any other value dispatches
 * a progress status to the holder's handler.
 */
public final class ResourceRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object extra;

    public ResourceRunnable(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                w9.l_2 saveBlock = (w9.l_2) payload;
                File resource = (File) extra;
                x9.g_2.e(saveBlock, "$saveBlock");
                x9.g_2.e(resource, "$resource");
                saveBlock.a(resource);
                return;
            }
            default: {
                ProgressHolder.Listener owner = (ProgressHolder.Listener) payload;
                // In the progress case, extra must be a Pair of an Integer and a TaskStatus.Entry.
                // Other types throw ClassCastException.
                Pair entry = (Pair) extra;
                owner.this$0.handler.dispatch((Integer) entry.first, (TaskStatus.Entry) entry.second);
                return;
            }
        }
    }
}
