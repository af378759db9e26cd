package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * On dialog show, attaches an Enter-key handler to the URL field that commits through the
 * callback.
 */
public final class OkDialogAction implements DialogInterface.OnShowListener {
    public final x9.n_2 urlEditText;
    public final w9.a_2 commitCallback;
    public final androidx.appcompat.app.b_2 dialog;

    public OkDialogAction(final x9.n_2 urlEditText, final UrlCommitCallback commitCallback, final androidx.appcompat.app.b_2 dialog) {
        this.commitCallback = commitCallback;
        this.dialog = dialog;
        this.urlEditText = urlEditText;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        final x9.n_2 urlEditText = this.urlEditText;
        final w9.a_2 commitCallback = this.commitCallback;
        final androidx.appcompat.app.b_2 dialog = this.dialog;
        final int activity_REQUEST_CODE = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(urlEditText, "$urlEditText");
        x9.g_2.e(commitCallback, "$commitCallback");
        x9.g_2.e(dialog, "$dialog");
        final Object editText = urlEditText.a;
        // The field must be set in the holder before the dialog is shown. Otherwise the throw null
        // below raises a NullPointerException.
        if (editText == null) {
            x9.g_2.i("urlEditText");
            throw null;
        }
        ((EditText) editText).setOnKeyListener(new EnterKeyListener(commitCallback, dialog));
    }
}
