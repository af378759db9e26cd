package app.bridge;

import android.app.ActivityManager;
import android.content.Context;

import java.util.function.Supplier;

import xwalk.AppContext;

/**
 * Whether the system considers itself low on memory now (ActivityManager.MemoryInfo.lowMemory), for
 * the memory-pressure sample of XWalkMemoryPressureManager; a low-memory sample is trimmed at once.
 */
public final class DownloadPagesController implements Supplier<Boolean> {
    @Override
    public final Boolean get() {
        ActivityManager manager = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.lowMemory;
    }
}
