package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog button handler that passes the current URL field text to the translation dialog. The
 * field is read when the button is clicked, so later edits are included.
 */
public final class TranslationDialogClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final x9.n_2 urlEditText;

    public TranslationDialogClickListener(BrowserActivity activity, x9.n_2 urlEditText) {
        this.activity = activity;
        this.urlEditText = urlEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        x9.n_2 urlEditText = this.urlEditText;
        int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(activity, "this$0");
        x9.g_2.e(urlEditText, "$urlEditText");
        Object editText = urlEditText.a;
        // The holder must have its field set before the dialog button is pressed. Otherwise the
        // throw null below raises a NullPointerException.
        if (editText == null) {
            x9.g_2.i("urlEditText");
            throw null;
        }
        activity.showTranslationDialog(((EditText) editText).getText().toString());
    }
}
