package actions;

import alook.browser.files.DownloadPagesActivity;
import alook.browser.files.DownloadPagesActivity.ConfirmDownloadAction;

import android.content.DialogInterface;
import android.widget.EditText;

import keyboard.KeyboardUtils;

/**
 * Runs once the add-download dialog shows. Both fields submit on Enter, then the URL field takes
 * focus and the keyboard opens.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final x9.n_2 nameEditText;

    public final x9.n_2 urlEditText;

    public final w9.a_2 addDownloadBlock;

    public final androidx.appcompat.app.b_2 dialog;

    public DialogShowListener(x9.n_2 nameRef, x9.n_2 urlRef, ConfirmDownloadAction action, androidx.appcompat.app.b_2 bVar) {
        nameEditText = nameRef;
        urlEditText = urlRef;
        addDownloadBlock = action;
        dialog = bVar;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        x9.n_2 $nameEditText = nameEditText;
        x9.n_2 $urlEditText = urlEditText;
        w9.a_2 $addDownloadBlock = addDownloadBlock;
        androidx.appcompat.app.b_2 $dialog = dialog;
        int i = DownloadPagesActivity.DEFAULT_INDEX;
        x9.g_2.e($nameEditText, "$nameEditText");
        x9.g_2.e($urlEditText, "$urlEditText");
        x9.g_2.e($addDownloadBlock, "$addDownloadBlock");
        x9.g_2.e($dialog, "$dialog");
        // Both field holders must be filled by the time the dialog shows. A null one ends in a
        // NullPointerException before any key listener is set.
        Object nameText = $nameEditText.a;
        if (nameText == null) {
            x9.g_2.i("nameEditText");
            throw null;
        }
        Object urlText = $urlEditText.a;
        if (urlText == null) {
            x9.g_2.i("urlEditText");
            throw null;
        }
        for (EditText it : new EditText[]{(EditText) nameText, (EditText) urlText}) {
            it.setOnKeyListener(new EnterKeyListener($addDownloadBlock, $dialog));
        }
        // The URL holder is read again for focus and for the keyboard, each time with its own null
        // check.
        Object focusText = $urlEditText.a;
        if (focusText == null) {
            x9.g_2.i("urlEditText");
            throw null;
        }
        ((EditText) focusText).requestFocus();
        Object keyboardText = $urlEditText.a;
        if (keyboardText == null) {
            x9.g_2.i("urlEditText");
            throw null;
        }
        KeyboardUtils.showKeyboard((EditText) keyboardText);
    }
}
