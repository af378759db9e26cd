/*
 * Creates one thread per call, named UserScriptIO, at priority 4, one below Thread.NORM_PRIORITY,
 * so they run below threads left at the default priority.
 */
package app.userscript;

import java.util.concurrent.ThreadFactory;

public final class UserScriptThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "UserScriptIO");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }

}
