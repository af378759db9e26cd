package app.translate;

import android.view.KeyEvent;
import android.view.View;

public final class ViewKeyListener implements View.OnKeyListener {
    public final TranslationPopup owner;

    public ViewKeyListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        TranslationPopup translationPopup = this.owner;
        x9.g_2.e(translationPopup, "this$0");
        x9.g_2.d(keyEvent, "event");
        return translationPopup.handleBackKey(keyEvent);
    }
}
