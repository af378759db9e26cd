package app.translate;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final TranslationPopup owner;

    public DialogKeyListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        TranslationPopup translationPopup = this.owner;
        x9.g_2.e(translationPopup, "this$0");
        x9.g_2.d(keyEvent, "event");
        return translationPopup.handleBackKey(keyEvent);
    }
}
