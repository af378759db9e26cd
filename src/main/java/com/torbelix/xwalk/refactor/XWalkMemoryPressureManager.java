/*
 * Reacts to system memory signals and tab changes by discarding a batch through N._I(1), either at
 * once or through a check posted for later. onLowMemory and onTrimMemory choose between
 * discardBatch and requestReclaim by SDK level, and requestReclaim and the static entry points
 * feed scheduleReclaim, which posts a MemoryCheckTask unless one is pending or the cooldown still
 * runs. cooldownUntil, reclaimedRecently and checkScheduled are shared by these paths and decide
 * whether delayedCheck is posted, cancelled or left alone on the UI thread handler. A discard that
 * freed something also clears tab views and Glide's memory cache for the listener's owner context.
 */
package com.torbelix.xwalk.refactor;

import J.N;

import app.userscript.PositionsTask;

import alook.browser.App;
import alook.browser.ForwardingCallback;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.bridge.DownloadPagesController;
import app.bridge.MemoryCheckTask;
import app.bridge.MemoryPressureTask;
import app.bridge.ProcessMemorySupplier;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;

import tabs.TabManager;

public final class XWalkMemoryPressureManager implements ComponentCallbacks2 {
    public DownloadPagesController pagesController = new DownloadPagesController();
    public ProcessMemorySupplier memorySupplier = new ProcessMemorySupplier();

    public f_2.a_2 reclaimListener;

    /**
     * The static entry points act only once this is set; while it is null, tab changes and check
     * requests are ignored.
     */
    public static XWalkMemoryPressureManager instance;

    /**
     * Uptime in milliseconds before which new discards are skipped; 0 means there is no cooldown.
     */
    public long cooldownUntil;
    /**
     * Counts discards that freed something; its value at scheduling time is handed to each
     * MemoryCheckTask.
     */
    public long reclaimCount;
    public boolean reclaimPending;
    public boolean reclaimedRecently;
    public boolean checkScheduled;
    public boolean tabStateCheckPending;

    public final PositionsTask delayedCheck =
        new PositionsTask(1, this);

    /**
     * True only when bit 4 of flags is set and some activity is visible; for example flags 5 with
     * a visible activity gives true, and flags 3 gives false.
     */
    public static boolean shouldReclaimWhileVisible(int flags) {
        return (flags & 4) != 0 && ApplicationStatus.hasVisibleActivities();
    }

    public static void onTabStateChanged() {
        Object ignored = ThreadUtils.a;
        XWalkMemoryPressureManager xWalkMemoryPressureManager = instance;
        // The pending flag coalesces tab changes, so a burst of them posts a single
        // MemoryPressureTask.
        if (xWalkMemoryPressureManager != null && !xWalkMemoryPressureManager.tabStateCheckPending) {
            xWalkMemoryPressureManager.tabStateCheckPending = true;
            PostTask.b(7, new MemoryPressureTask());
        }
    }

    public static void requestMemoryCheck() {
        Object ignored = ThreadUtils.a;
        XWalkMemoryPressureManager xWalkMemoryPressureManager = instance;
        if (xWalkMemoryPressureManager != null) {
            xWalkMemoryPressureManager.requestReclaim();
        }
    }

    public final void discardBatch() {
        long currentTimeMillis = SystemClock.uptimeMillis();
        // Inside the cooldown no discard runs; only the delayed check is brought in line with
        // fresh flags.
        if (currentTimeMillis < this.cooldownUntil) {
            updateDelayedCheck(N._I(2));
            return;
        }

        int reclaimed = N._I(1);
        this.reclaimedRecently = reclaimed > 0;
        if (this.reclaimedRecently) {
            this.reclaimCount++;
        }
        // After a success, further discards wait 3 seconds; a discard that freed nothing leaves no
        // cooldown.
        this.cooldownUntil = reclaimed > 0 ? SystemClock.uptimeMillis() + 3_000 : 0;
        // Dropping the queued check and clearing checkScheduled lets updateDelayedCheck below post
        // a new one, timed from the new cooldown.
        ThreadUtils.getUiThreadHandler().removeCallbacks(this.delayedCheck);
        this.checkScheduled = false;
        if (switches.SwitchRegistry.getInstance().hasSwitch("xwalk-memory-pressure-diagnostics")) {
            Log.i("XWalkMemorySignal", "discard_batch successful=" + reclaimed);
        }
        updateDelayedCheck(N._I(2));
        if (reclaimed > 0) {
            f_2.a_2 reclaimListener = this.reclaimListener;
            if (reclaimListener != null) {
                try {
                    Context context = (Context) ((ForwardingCallback) reclaimListener).owner;
                    TabManager.INSTANCE.clearTabViews();
                    com.bumptech.glide.Glide.get(context).clearMemory();
                } catch (RuntimeException e) {
                    Log.e("XWalkMemorySignal", "Memory reclamation listener failed", e);
                }
            }
        }
    }

    public final void requestReclaim() {
        Object ignored = ThreadUtils.a;
        scheduleReclaim(N._I(2));
    }

    public final void scheduleReclaim(int flags) {
        updateDelayedCheck(flags);
        // Only bit 2 starts a check, and no second MemoryCheckTask is posted while reclaimPending
        // is set.
        if ((flags & 2) != 0 && !this.reclaimPending) {
            if (SystemClock.uptimeMillis() < this.cooldownUntil) {
                return;
            }
            this.reclaimPending = true;
            PostTask.b(3, new MemoryCheckTask(
                this, this.pagesController, this.memorySupplier, this.reclaimCount));
        }
    }

    public final void updateDelayedCheck(int flags) {
        // Posting needs bits 1 and 4 and a visible activity; reclaimedRecently survives only when
        // bit 2 is also set. After a successful discard, cooldownUntil is about 3000 ms ahead, so
        // the delay is max(3000, remaining) = 3000; otherwise it is 5000 ms.
        boolean shouldReclaimWhileVisible = ((flags & 1) != 0) && shouldReclaimWhileVisible(flags);
        if (!shouldReclaimWhileVisible || (flags & 2) == 0) {
            this.reclaimedRecently = false;
        }
        if (shouldReclaimWhileVisible && !this.checkScheduled) {
            this.checkScheduled = true;
            long delay = 5_000;
            if (this.reclaimedRecently) {
                delay = Math.max(3_000, this.cooldownUntil - SystemClock.uptimeMillis());
            }
            ThreadUtils.getUiThreadHandler().postDelayed(this.delayedCheck, delay);
        } else if (!shouldReclaimWhileVisible && this.checkScheduled) {
            ThreadUtils.getUiThreadHandler().removeCallbacks(this.delayedCheck);
            this.checkScheduled = false;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) { }

    @Override
    public final void onLowMemory() {
        Object ignored = ThreadUtils.a;
        // Below API 34 a low-memory callback discards at once; newer levels go through the
        // scheduled check instead.
        if (Build.VERSION.SDK_INT < 34) {
            discardBatch();
        } else {
            requestReclaim();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        Object ignored = ThreadUtils.a;
        // Levels 15 and 80 and above match TRIM_MEMORY_RUNNING_CRITICAL and TRIM_MEMORY_COMPLETE;
        // only these discard directly before API 34, and every other case requests a check.
        if (Build.VERSION.SDK_INT < 34 && (level == 15 || level >= 80)) {
            discardBatch();
        } else {
            requestReclaim();
        }
    }
}
