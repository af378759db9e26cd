/*
 * Popup-window counterpart of the dialog dismiss listener: on dismiss it unregisters the owner's
 * lifecycle observer, drops both the dialog and popup references, and calls onCancel only when the
 * dismissed flag was not already set, setting it first.
 */
package app.userscript;

import android.widget.PopupWindow;
import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final BottomSheetDialog owner;

    public PopupDismissListener(BottomSheetDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        BottomSheetDialog owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.activity.getLifecycle().removeObserver(owner.lifecycleObserver);
        owner.bottomSheetDialog = null;
        owner.popupWindow = null;
        if (owner.dismissed) {
            return;
        }
        owner.dismissed = true;
        owner.onCancel.invoke();
    }
}
