package app.translate;

import android.content.DialogInterface;

public final class PanelDismissListener implements DialogInterface.OnDismissListener {
    public final TranslationPopup owner;

    public PanelDismissListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TranslationPopup translationPopup = this.owner;
        x9.g_2.e(translationPopup, "this$0");
        translationPopup.reset();
    }
}
