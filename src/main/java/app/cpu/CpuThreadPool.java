/*
 * Computes POOL_SIZE once at class load by counting cpuN entries under /sys/devices/system/cpu/,
 * or by using availableProcessors() when that list is unreadable, denied or empty. It also
 * provides an executor whose workers pass through a shared lock before each task.
 */
package app.cpu;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * 计算线程池
 *
 */
public final class CpuThreadPool extends ThreadPoolExecutor {
    public static final int POOL_SIZE;
    public ReentrantLock mPauseLock;

    static {
        Pattern pattern = Pattern.compile("cpu[0-9]+");
        int cpuNum;
        try {
            File[] children = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter(pattern));
            cpuNum = children != null ? children.length : 0;
        } catch (SecurityException ignored) {
            cpuNum = 0;
        }

        if (cpuNum <= 0) {
            cpuNum = Runtime.getRuntime().availableProcessors();
        }

        // Example: 4 CPUs give 1 + 4 * 2 = 9, and the guard keeps the size at least 1.
        POOL_SIZE = cpuNum > 0 ? (1 + cpuNum * 2) : 1;
    }

    public CpuThreadPool(int corePoolSize, int maxPoolSize) {
        // Threads above the core size end as soon as they are idle, and at most 100 tasks wait in
        // the queue.
        super(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(100));
        mPauseLock = new ReentrantLock();
        mPauseLock.newCondition();
    }

    @Override
    public final void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Locking and then unlocking at once makes a worker wait here while another thread holds
        // mPauseLock.
        mPauseLock.lock();
        mPauseLock.unlock();
    }
}
