/*
 * Creates threads named UserScriptUpdate at priority 4, one below Thread.NORM_PRIORITY, so script
 * updates run below normal priority.
 */
package app.userscript;

import java.util.concurrent.ThreadFactory;

public final class ScriptThreadFactory implements ThreadFactory {

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "UserScriptUpdate");
        thread.setPriority(4);
        return thread;
    }
}
