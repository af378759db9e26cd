/*
 * Forwards every application state change to XWalkMemoryPressureManager.onTabStateChanged without
 * using the state value.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkMemoryPressureManager;

import org.chromium.base.ApplicationStatus;

public final class TabStateListener implements ApplicationStatus.d_2 {
    public TabStateListener() {}

    @Override
    public final void a(int state) {
        XWalkMemoryPressureManager.onTabStateChanged();
    }
}
