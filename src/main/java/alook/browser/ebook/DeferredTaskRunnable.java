/*
 * Runs one of three deferred tasks chosen by kind. Kind 0 completes a posted scroll check on the
 * chapter list, kind 1 deletes a file, and any other value passes the web message port's field a
 * to N._V_J, but only when that field is nonzero.
 */
package alook.browser.ebook;

import java.io.File;

import org.chromium.content.browser.AppWebMessagePort;

import J.N;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredTaskRunnable(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ChapterRecyclerView chapterRecyclerView = (ChapterRecyclerView) this.target;
                Intrinsics.checkNotNullParameter(chapterRecyclerView, "this$0");
                // Clearing scrollCheckPosted marks the posted check as consumed before any further
                // work. A pending position then requests a fresh layout; otherwise adjustWindow
                // runs right away.
                chapterRecyclerView.scrollCheckPosted = false;
                if (chapterRecyclerView.pendingPosition != null) {
                    chapterRecyclerView.requestLayout();
                    return;
                } else {
                    chapterRecyclerView.adjustWindow();
                    return;
                }
            case 1:
                ((File) this.target).delete();
                return;
            default:
                AppWebMessagePort appWebMessagePort = (AppWebMessagePort) this.target;
                // A zero value skips the call entirely.
                if (appWebMessagePort.a != 0) {
                    N._V_J(28, appWebMessagePort.a);
                    return;
                }
                return;
        }
    }
}
