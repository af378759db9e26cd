/*
 * PopupWindow counterpart of PanelDismissListener: when the popup window is dismissed, it resets
 * the owning TranslationPopup.
 */
package app.translate;

import android.widget.PopupWindow;
import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final TranslationPopup owner;

    public PopupDismissListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final void onDismiss() {
        TranslationPopup translationPopup = this.owner;
        Intrinsics.checkNotNullParameter(translationPopup, "this$0");
        // This is the same reset call the dialog listener makes.
        translationPopup.reset();
    }
}
