package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;

public final class RenameDialogShowListener implements DialogInterface.OnShowListener {
    public final x9.n_2 urlEditText;
    public final x9.j_2 onceFocus;
    public final String fileName;
    public final androidx.appcompat.app.b_2 dialog;

    public RenameDialogShowListener(x9.n_2 urlEditText, x9.j_2 onceFocus, String fileName, androidx.appcompat.app.b_2 dialog) {
        this.urlEditText = urlEditText;
        this.onceFocus = onceFocus;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        x9.n_2 urlEditText = this.urlEditText;
        x9.j_2 onceFocus = this.onceFocus;
        String fileName = this.fileName;
        androidx.appcompat.app.b_2 dialog = this.dialog;
        int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(urlEditText, "$urlEditText");
        x9.g_2.e(onceFocus, "$onceFocus");
        x9.g_2.e(fileName, "$fileName");
        x9.g_2.e(dialog, "$dialog");
        EditText editText = (EditText) urlEditText.a;
        if (editText != null) {
            // The focus listener gets onceFocus, fileName and the same holder. The key listener
            // gets the dialog.
            editText.setOnFocusChangeListener(new UrlFocusChangeListener(onceFocus, fileName, urlEditText));
        }
        EditText editText2 = (EditText) urlEditText.a;
        if (editText2 != null) {
            editText2.setOnKeyListener(new EnterKeyDismissListener(dialog));
        }
    }
}
