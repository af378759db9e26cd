/*
 * Runnable with three behaviours picked by type. Type 0 highlights a file in the list fragment and
 * posts a CacheClearTask on the fragment's mainHandler to remove that highlight one second later.
 * Type 1 passes the payload to u on the object in the task's b field. Any other type hands the
 * Integer to the Notifier's dispatch.
 */
package alook.browser.filelist;

import app.events.Notifier;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object extra;

    public DelayedTask(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.type) {

            case 0:
                final FileListFragment fragment = (FileListFragment) this.target;
                File cacheFile = (File) this.extra;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(cacheFile, "$cacheFile");
                fragment.setHighlightedFile(cacheFile);
                // Clear highlight after 1 second
                fragment.mainHandler.postDelayed(new CacheClearTask(0, fragment, cacheFile), 1000);
                break;
            case 1:
                final v5.u_2.a_2 task = (v5.u_2.a_2) this.target;
                d4.e_2 payload = (d4.e_2) this.extra;
                final v5.u_2 dispatcher = task.b;
                int flag = u5.n0_2.a;
                dispatcher.u(payload);
                break;
            default:
                final Notifier notifier = (Notifier) this.target;
                Integer num = (Integer) this.extra;
                final Notifier instance = Notifier.instance;
                // getClass() throws NullPointerException here if the target is null, before
                // dispatch runs.
                notifier.getClass();
                notifier.dispatch(num);
                return;
        }
    }
}
