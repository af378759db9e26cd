/*
 * Samples the process memory and whether the app is in the foreground, derives a budget from
 * physical memory and posts a MemoryBudgetCheck with the results.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkMemoryPressureManager;

import java.util.function.LongSupplier;
import java.util.function.Supplier;

import org.chromium.base.SysUtils;
import org.chromium.base.task.PostTask;

public final class MemoryCheckTask implements Runnable {
    public final XWalkMemoryPressureManager manager;
    public final Supplier foregroundSupplier;
    public final LongSupplier memorySupplier;
    public final long delay;

    public MemoryCheckTask(XWalkMemoryPressureManager manager, DownloadPagesController foregroundSupplier, ProcessMemorySupplier memorySupplier, long delay) {
        this.manager = manager;
        this.foregroundSupplier = foregroundSupplier;
        this.memorySupplier = memorySupplier;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // If the supplier throws, foreground stays null, and wasForeground becomes false.
        Boolean foreground = null;
        try {
            foreground = (Boolean) foregroundSupplier.get();
        } catch (Exception e) {
        }
        boolean wasForeground = Boolean.TRUE.equals(foreground);
        long pmfBytes = memorySupplier.getAsLong();
        long totalPhysicalBytes = SysUtils.amountOfPhysicalMemoryKB() * 1024L;
        // The limit is 30% of physical memory, and the warning level is three quarters of it. For
        // example, 4 GiB (4294967296 bytes) gives a limit of 1288490188 and a warning level of
        // 966367641. If the physical size reads as zero or less, the limit is Long.MAX_VALUE.
        long maxBytes = totalPhysicalBytes > 0L ? totalPhysicalBytes * 3L / 10L : Long.MAX_VALUE;
        long warnBytes = maxBytes / 4L * 3L;
        MemoryBudgetCheck check = new MemoryBudgetCheck(manager, delay, pmfBytes, warnBytes, maxBytes, foreground, totalPhysicalBytes, wasForeground);
        PostTask.b(7, check);
    }
}
