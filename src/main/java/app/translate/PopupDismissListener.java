package app.translate;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final TranslationPopup owner;

    public PopupDismissListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final void onDismiss() {
        TranslationPopup translationPopup = this.owner;
        x9.g_2.e(translationPopup, "this$0");
        translationPopup.reset();
    }
}
