package alook.browser;

import android.view.View;

import app.guard.g_2;
import app.guard.j_2;
import app.guard.n_2;

/**
 * Runs a follow-up action on the first focus gain only. onceFocus is shared with whoever created
 * this listener.
 */
public final class UrlFocusChangeListener implements View.OnFocusChangeListener {
    public final j_2 onceFocus;
    
    public final String fileName;
    
    public final n_2 urlEditText;

    public UrlFocusChangeListener(j_2 onceFocus, String fileName, n_2 urlEditText) {
        this.onceFocus = onceFocus;
        this.fileName = fileName;
        this.urlEditText = urlEditText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        j_2 onceFocus = this.onceFocus;
        String fileName = this.fileName;
        n_2 urlEditText = this.urlEditText;
        int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
        g_2.e(onceFocus, "$onceFocus");
        g_2.e(fileName, "$fileName");
        g_2.e(urlEditText, "$urlEditText");
        // onceFocus.a is set before posting, so later focus gains post nothing. The action is
        // posted to the main thread instead of running inside the focus callback.
        if (hasFocus && !onceFocus.a) {
            onceFocus.a = true;
            UiHelpers.postToMainThread(new BrowserActivity$d0(fileName, urlEditText));
        }
    }
}
