/*
 * Lifecycle observer that calls the TranslationPopup's dismissAll when the observed lifecycle
 * owner reaches ON_STOP.
 */
package app.translate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;

public final class LifecycleStopObserver implements LifecycleEventObserver {
    public final TranslationPopup owner;

    public LifecycleStopObserver(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        TranslationPopup translationPopup = this.owner;
        Intrinsics.checkNotNullParameter(translationPopup, "this$0");
        // Every other lifecycle event, including ON_PAUSE and ON_DESTROY, passes through without
        // effect.
        if (event == Lifecycle.Event.ON_STOP) {
            translationPopup.dismissAll();
        }
    }
}
