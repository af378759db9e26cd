/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

/** The engine's UI thread is the app's main thread here. */
public final class ThreadUtils {
    public static final Object a = new Object();
    private static Handler uiHandler;

    private ThreadUtils() {
    }

    public static Looper getUiThreadLooper() {
        return Looper.getMainLooper();
    }

    public static Looper b() {
        return getUiThreadLooper();
    }

    public static synchronized Handler getUiThreadHandler() {
        if (uiHandler == null || uiHandler.getLooper() != Looper.getMainLooper()) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Posts to the UI thread. */
    public static void k(Runnable task) {
        getUiThreadHandler().post(task);
    }
}
