/*
 * Clears the tab-state check flag, reads a level from N._I(2), updates the delayed check with it
 * and schedules a reclaim when shouldReclaimWhileVisible allows it.
 */
package app.bridge;

import J.N;

import com.torbelix.xwalk.refactor.XWalkMemoryPressureManager;

public final class MemoryPressureTask implements Runnable {
    public MemoryPressureTask() {
    }

    @Override
    public final void run() {
        XWalkMemoryPressureManager.instance.tabStateCheckPending = false;
        int level = N._I(2);
        XWalkMemoryPressureManager.instance.updateDelayedCheck(level);
        if (XWalkMemoryPressureManager.shouldReclaimWhileVisible(level)) {
            XWalkMemoryPressureManager.instance.scheduleReclaim(level);
        }
    }
}
