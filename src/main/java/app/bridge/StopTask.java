/*
 * A BackgroundTask whose computeResult yields null. onResult then calls g() on webContents.f() of
 * the listener's MetadataJson when both are non-null.
 */
package app.bridge;

import tasks.BackgroundTask;

public final class StopTask extends BackgroundTask {

    public final ListenerImpl owner;

    public StopTask(ListenerImpl listenerImpl) {
        owner = listenerImpl;
    }

    @Override
    public final void onResult(Object result) {
        if (owner.outer.webContents != null && owner.outer.webContents.f() != null) {
            owner.outer.webContents.f().g();
        }
    }

    @Override
    public final Object computeResult() {
        return null;
    }
}
