package alook.browser;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Runs a follow-up action on the first focus gain only. onceFocus is shared with whoever created
 * this listener.
 */
public final class UrlFocusChangeListener implements View.OnFocusChangeListener {
    public final Ref.BooleanRef onceFocus;
    
    public final String fileName;
    
    public final Ref.ObjectRef urlEditText;

    public UrlFocusChangeListener(Ref.BooleanRef onceFocus, String fileName, Ref.ObjectRef urlEditText) {
        this.onceFocus = onceFocus;
        this.fileName = fileName;
        this.urlEditText = urlEditText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Ref.BooleanRef onceFocus = this.onceFocus;
        String fileName = this.fileName;
        Ref.ObjectRef urlEditText = this.urlEditText;
        Intrinsics.checkNotNullParameter(onceFocus, "$onceFocus");
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        Intrinsics.checkNotNullParameter(urlEditText, "$urlEditText");
        // onceFocus.element is set before posting, so later focus gains post nothing. The action is
        // posted to the main thread instead of running inside the focus callback.
        if (hasFocus && !onceFocus.element) {
            onceFocus.element = true;
            Dimens.INSTANCE.postToMainThread(new SelectFileNameAction(fileName, urlEditText));
        }
    }
}
