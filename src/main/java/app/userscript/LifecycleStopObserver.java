/*
 * Watches the activity lifecycle while the bottom sheet is shown and closes its popups only on
 * ON_STOP. It sets dismissed before dismissing, so the dismiss listeners then clear their
 * references without invoking onCancel.
 */
package app.userscript;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;

public final class LifecycleStopObserver implements LifecycleEventObserver {

    public final BottomSheetDialog owner;

    public LifecycleStopObserver(BottomSheetDialog owner) {
        this.owner = owner;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        BottomSheetDialog owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (event == Lifecycle.Event.ON_STOP) {
            owner.dismissed = true;
            owner.dismissPopups();
        }
    }
}
