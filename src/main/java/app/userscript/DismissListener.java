package app.userscript;

import android.widget.PopupWindow;

import kotlin.jvm.internal.Intrinsics;

/**
 * Called for every dismissal of the popup, however it closes; the owner's onDismissed handles it.
 */
public final class DismissListener implements PopupWindow.OnDismissListener {

    public final UserScriptPopup owner;

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        UserScriptPopup popup = this.owner;
        Intrinsics.checkNotNullParameter(popup, "this$0");
        popup.onDismissed();
    }

    public DismissListener(UserScriptPopup owner) {
        this.owner = owner;
    }
}
