/*
 * Routes key events from a View to the owning TranslationPopup's handleBackKey; it is the
 * View-level twin of DialogKeyListener.
 */
package app.translate;

import android.view.KeyEvent;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ViewKeyListener implements View.OnKeyListener {
    public final TranslationPopup owner;

    public ViewKeyListener(TranslationPopup translationPopup) {
        this.owner = translationPopup;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        TranslationPopup translationPopup = this.owner;
        Intrinsics.checkNotNullParameter(translationPopup, "this$0");
        Intrinsics.checkNotNullExpressionValue(keyEvent, "event");
        // The return value reports whether the event was consumed.
        return translationPopup.handleBackKey(keyEvent);
    }
}
