package com.torbelix.xwalk.refactor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a settings task posted from another thread on the UI thread, then wakes the poster waiting
 * on the settings' lock.
 */
public final class UiTaskHandler extends Handler {
    public final XWalkSettings.UiTaskRunner runner;

    public UiTaskHandler(XWalkSettings.UiTaskRunner runner, Looper looper) {
        super(looper);
        this.runner = runner;
    }

    @Override
    public void handleMessage(Message msg) {
        ((Runnable) msg.obj).run();
        synchronized (runner.lock()) {
            runner.waiting = false;
            runner.lock().notifyAll();
        }
    }
}
