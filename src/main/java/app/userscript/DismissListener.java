package app.userscript;

import android.widget.PopupWindow;

import kotlin.jvm.internal.Intrinsics;

/**
 * Called for every dismissal of the popup, however it closes; the owner's reset handles it.
 */
public final class DismissListener implements PopupWindow.OnDismissListener {

    public final UserScriptMenu owner;

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        UserScriptMenu popup = this.owner;
        Intrinsics.checkNotNullParameter(popup, "this$0");
        popup.reset();
    }

    public DismissListener(UserScriptMenu owner) {
        this.owner = owner;
    }
}
