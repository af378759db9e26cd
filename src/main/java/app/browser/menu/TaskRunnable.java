/*
 * Runnable with two jobs chosen by kind: kind 0 scrolls the tab tray to the current tab, and any
 * other kind drives a TaskQueue.
 */
package app.browser.menu;

import tasks.TaskQueue;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) { this.kind = kind; this.target = target; }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TabTrayFragment fragment = (TabTrayFragment) target;
                int initialState = TabTrayFragment.initialState;
                fragment.scrollToCurrentTab();
                break;
            }
            default: {
                TaskQueue queue = (TaskQueue) target;
                int limit = TaskQueue.limit;
                // Processing starts only when the queue is not idle, so an idle queue makes the
                // run a no-op.
                if (!queue.isIdle()) queue.process();
                break;
            }
        }
    }
}
