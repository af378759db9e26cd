/*
 * When the bottom sheet dialog is dismissed, detaches the owner's lifecycle observer and clears
 * its dialog and popup references, then calls onCancel only if the dismissed flag was not already
 * set, setting the flag first. LifecycleStopObserver sets the flag before dismissing, so a
 * stop-triggered dismissal skips onCancel.
 */
package app.userscript;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final BottomSheetDialog owner;

    public DialogDismissListener(BottomSheetDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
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
