/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.chromium.base.ThreadUtils;

/** Traits 6 and 7 are the UI thread; any other traits run on a background thread. */
public final class PostTask {
    private static final Executor background = Executors.newCachedThreadPool();

    private PostTask() {
    }

    public static void b(int traits, Runnable task) {
        if (traits >= 6) {
            ThreadUtils.k(task);
        } else {
            background.execute(task);
        }
    }

    /** Runs at once when already on the UI thread, else posts to it. */
    public static void c(int traits, Runnable task) {
        if (traits >= 6 && ThreadUtils.runningOnUiThread()) {
            task.run();
        } else {
            b(traits, task);
        }
    }
}
