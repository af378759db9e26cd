/*
 * Cancels the owning UserscriptInstallController once the observed lifecycle reaches ON_STOP or
 * ON_DESTROY.
 */
package app.userscript;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;

public final class DestroyLifecycleObserver implements LifecycleEventObserver {
    public final UserscriptInstallController owner;

    public DestroyLifecycleObserver(UserscriptInstallController userscriptInstallController) {
        this.owner = userscriptInstallController;
    }

    @Override // LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        UserscriptInstallController userscriptInstallController = this.owner;
        Intrinsics.checkNotNullParameter(userscriptInstallController, "this$0");
        // Reacting to ON_STOP as well cancels the install as soon as the owner stops, not only at
        // destruction; every other event is ignored, and a later ON_DESTROY calls cancel again.
        if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
            userscriptInstallController.cancel();
        }
    }
}
