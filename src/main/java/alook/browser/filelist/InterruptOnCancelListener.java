/*
 * On dialog cancel, interrupts the fragment's extractThread if it is set and still alive. A
 * missing or finished thread is left alone.
 */
package alook.browser.filelist;

import android.content.DialogInterface;

import logging.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class InterruptOnCancelListener implements DialogInterface.OnCancelListener {

    public final FileListFragment fragment;

    public InterruptOnCancelListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        FileListFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean threadActivated;
        Thread extractThread = fragment.extractThread;
        if (extractThread != null && extractThread.isAlive()) {
            threadActivated = true;
        } else {
            threadActivated = false;
        }
        if (threadActivated) {
            try {
                // The field is read again here, and the null test skips it if it was cleared after
                // the liveness check.
                Thread thread = fragment.extractThread;
                if (thread != null) {
                    thread.interrupt();
                }
            } catch (final Exception e) {
                // Thread.interrupt can throw SecurityException. Any exception is logged so the
                // cancel still completes.
                Logger2.log(e);
            }
        }
    }
}
