/*
 * Handles the swipe layout's pull and reset for one RefreshBridge: a pull reloads the contents and
 * schedules a RefreshResetTask 500 ms later, and a reset cancels that task while it still waits.
 */
package bridge;

import swipe.SwipeLayout;

/** Pull-to-refresh: a pull reloads the page; a reset drops the pending end of the animation. */
public final class RefreshListener implements SwipeLayout.OnRefreshListener, SwipeLayout.OnResetListener {
    public final RefreshBridge bridge;

    public RefreshListener(RefreshBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onRefresh() {
        if (bridge.webContents == null) {
            return;
        }
        bridge.webContents.f().reload(true);
        // Kept on the bridge so that onReset can find and remove it.
        bridge.pendingReset = new RefreshResetTask(bridge);
        bridge.swipeLayout.postDelayed(bridge.pendingReset, 500);
    }

    @Override
    public void onReset() {
        if (bridge.pendingReset != null) {
            bridge.swipeLayout.removeCallbacks(bridge.pendingReset);
            bridge.pendingReset = null;
        }
    }
}
