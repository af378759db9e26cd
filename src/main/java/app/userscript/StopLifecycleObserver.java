/*
 * Dismisses the owning UserScriptMenu when the observed lifecycle reaches ON_STOP.
 */
package app.userscript;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;

public final class StopLifecycleObserver implements LifecycleEventObserver {
    public final UserScriptMenu owner;

    public StopLifecycleObserver(UserScriptMenu userScriptMenu) {
        this.owner = userScriptMenu;
    }

    @Override // LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        UserScriptMenu userScriptMenu = this.owner;
        Intrinsics.checkNotNullParameter(userScriptMenu, "this$0");
        // Only ON_STOP triggers dismissal; every other event, ON_DESTROY included, is ignored
        // here.
        if (event == Lifecycle.Event.ON_STOP) {
            userScriptMenu.dismiss();
        }
    }
}
