/*
 * Runnable that acts on one memory sample for an XWalkMemoryPressureManager. It first clears the
 * manager's reclaimPending flag. If the manager's reclaimCount has moved past the generation
 * captured with the sample, it requests a new reclaim instead of judging stale numbers. Otherwise
 * it compares pmfBytes with a threshold, optionally logs the figures, and either discards a batch
 * or schedules the next delayed check.
 */
package app.bridge;

import J.N;

import android.util.Log;

import com.torbelix.xwalk.refactor.XWalkMemoryPressureManager;

import switches.SwitchRegistry;

public final class MemoryBudgetCheck implements Runnable {
    public final XWalkMemoryPressureManager manager;
    /**
     * Value of manager.reclaimCount when the sample was taken; compared against it in run.
     */
    public final long generation;
    public final long pmfBytes;
    public final long lowBytes;
    public final long highBytes;
    public final Boolean lowMemory;
    public final long totalBytes;
    public final boolean forceTrim;

    public MemoryBudgetCheck(
            XWalkMemoryPressureManager manager,
            long generation,
            long pmfBytes,
            long lowBytes,
            long highBytes,
            Boolean lowMemory,
            long totalBytes,
            boolean forceTrim) {
        this.manager = manager;
        this.generation = generation;
        this.pmfBytes = pmfBytes;
        this.lowBytes = lowBytes;
        this.highBytes = highBytes;
        this.lowMemory = lowMemory;
        this.totalBytes = totalBytes;
        this.forceTrim = forceTrim;
    }

    @Override
    public final void run() {
        XWalkMemoryPressureManager manager = this.manager;
        long generation = this.generation;
        long pmfBytes = this.pmfBytes;
        long lowBytes = this.lowBytes;
        long highBytes = this.highBytes;
        Boolean lowMemory = this.lowMemory;
        long totalBytes = this.totalBytes;
        boolean forceTrim = this.forceTrim;
        manager.reclaimPending = false;
        // A newer reclaim happened since this sample was scheduled.
        if (generation != manager.reclaimCount) {
            manager.requestReclaim();
        } else {
            // The threshold is lowBytes while reclaimedRecently is set and highBytes otherwise.
            // With high 600 MB, low 400 MB and pmf 500 MB, the sample counts as over budget only
            // while reclaimedRecently is true, and only if shouldReclaimWhileVisible also returns
            // true.
            boolean overBudget =
                    XWalkMemoryPressureManager.shouldReclaimWhileVisible(N._I(2))
                            && pmfBytes >= (manager.reclaimedRecently ? lowBytes : highBytes);
            // The figures are logged only when the xwalk-memory-pressure-diagnostics switch is
            // present; logging does not change the outcome.
            if (SwitchRegistry.getInstance().hasSwitch("xwalk-memory-pressure-diagnostics")) {
                boolean recovering = manager.reclaimedRecently;
                String message =
                        "budget_sample"
                                + " pmf_bytes="
                                + pmfBytes
                                + " lowMemory="
                                + lowMemory
                                + " recovering="
                                + recovering
                                + " over_budget="
                                + overBudget
                                + " total_bytes="
                                + totalBytes
                                + " high_bytes="
                                + highBytes
                                + " low_bytes="
                                + lowBytes;
                Log.i("XWalkMemorySignal", message);
            }
            // Under budget and not forced, the recovering state ends and the next check is
            // scheduled; forceTrim or an over-budget sample discards a batch instead.
            if (!forceTrim && !overBudget) {
                manager.reclaimedRecently = false;
                manager.updateDelayedCheck(N._I(2));
            } else {
                manager.discardBatch();
            }
        }
    }
}
