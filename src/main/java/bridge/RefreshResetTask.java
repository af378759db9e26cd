package bridge;

/** Ends the refresh animation once a pull-to-refresh reload has been started. */
public final class RefreshResetTask implements Runnable {
    public final RefreshBridge bridge;

    public RefreshResetTask(RefreshBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.pendingReset = null;
        bridge.reset();
    }
}
