/*
 * Routes key events from a dialog to the owning TranslationPopup's back-key handling.
 */
package app.translate;

import android.content.DialogInterface;
import android.view.KeyEvent;
import kotlin.jvm.internal.Intrinsics;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final TranslationPopup owner;

    public DialogKeyListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        TranslationPopup translationPopup = this.owner;
        Intrinsics.checkNotNullParameter(translationPopup, "this$0");
        Intrinsics.checkNotNullExpressionValue(keyEvent, "event");
        // The boolean from handleBackKey is returned as is, telling the dialog whether the key was
        // consumed; keyCode is not consulted here.
        return translationPopup.handleBackKey(keyEvent);
    }
}
