/*
 * Accessibility listener: whenever touch exploration turns on or off, the browser activity
 * recomputes its layout offsets.
 */
package alook.browser;

import android.view.accessibility.AccessibilityManager;
import kotlin.jvm.internal.Intrinsics;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final BrowserActivity activity;

    public TouchExplorationListener(BrowserActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean it) {
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The new state flag is ignored; turning it on and turning it off lead to the same call.
        this$0.updateLayoutOffsets();
    }
}
