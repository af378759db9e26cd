package bridge;

import app.bridge.SingleResultGuard;

/** Asks the user about a website permission request; the answer goes to the guard. */
public interface PermissionPrompter {
    void show(SingleResultGuard request);

    void cancel(SingleResultGuard request);
}
