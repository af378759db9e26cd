/*
 * Resets the TranslationPopup whenever a dialog this listener is attached to is dismissed.
 */
package app.translate;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class PanelDismissListener implements DialogInterface.OnDismissListener {
    public final TranslationPopup owner;

    public PanelDismissListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TranslationPopup translationPopup = this.owner;
        Intrinsics.checkNotNullParameter(translationPopup, "this$0");
        // The DialogInterface argument is ignored, so the same reset runs for any dialog that
        // carries this listener.
        translationPopup.reset();
    }
}
