/*
 * Runnable that acts on kind. Kind 0 hands the stored File to a one-argument save function. Any
 * other kind forwards a Pair of an Integer and a TaskStatus.Entry to the handler of the listener's
 * outer ProgressHolder. ActionRunnable's kind 0 calls its save function with null, whereas this
 * one passes a file checked to be non-null.
 */
package alook.browser;

import android.util.Pair;

import java.io.File;

import progress.ProgressHolder;
import queue.TaskStatus;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
                Function1 saveBlock = (Function1) payload;
                File resource = (File) extra;
                Intrinsics.checkNotNullParameter(saveBlock, "$saveBlock");
                Intrinsics.checkNotNullParameter(resource, "$resource");
                saveBlock.invoke(resource);
                return;
            }
            default: {
                ProgressHolder.Listener owner = (ProgressHolder.Listener) payload;
                Pair entry = (Pair) extra;
                // Both Pair slots are cast, so a Pair built with other types throws
                // ClassCastException here.
                owner.this$0.handler.dispatch((Integer) entry.first, (TaskStatus.Entry) entry.second);
                return;
            }
        }
    }
}
