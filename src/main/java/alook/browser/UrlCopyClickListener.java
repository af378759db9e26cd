package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;

import app.guard.g_2;
import app.guard.n_2;

/**
 * Copies the URL field's text when the dialog button is pressed, whichever button it is.
 */
public final class UrlCopyClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    
    public final n_2 urlEditText;

    public UrlCopyClickListener(BrowserActivity activity, n_2 urlEditText) {
        this.activity = activity;
        this.urlEditText = urlEditText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        n_2 urlEditText = this.urlEditText;
        g_2.e(activity, "this$0");
        g_2.e(urlEditText, "$urlEditText");
        Object editText = urlEditText.a;
        // urlEditText.a is read at click time, not at construction. If it is null, the click
        // throws.
        if (editText != null) {
            ViewUtils.copyToClipboard(activity, ViewUtils.getTextString((EditText) editText));
        } else {
            g_2.i("urlEditText");
            throw null;
        }
    }
}
