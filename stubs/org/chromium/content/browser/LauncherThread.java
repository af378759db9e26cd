/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser;

import android.os.Handler;
import android.os.HandlerThread;

/** The engine's process-launcher thread; the app posts its own timed work to its handler. */
public final class LauncherThread {
    private static final HandlerThread thread = new HandlerThread("Chrome_ProcessLauncherThread");

    static {
        thread.start();
    }

    /** The launcher thread's handler. */
    public static final Handler b = new Handler(thread.getLooper());

    private LauncherThread() {
    }
}
