/*
 * Runs when the add-download dialog appears. It wires Enter-key handling onto the name and URL
 * fields, then focuses the URL field and opens the soft keyboard. The fields arrive through
 * Ref.ObjectRef holders that are read at show time, not at construction, so they must be filled
 * before the dialog is shown.
 */
package actions;

import android.content.DialogInterface;
import android.widget.EditText;

import keyboard.KeyboardUtils;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final Ref.ObjectRef nameEditText;

    public final Ref.ObjectRef urlEditText;

    public final Function0 addDownloadBlock;

    public final AlertDialog dialog;

    public DialogShowListener(Ref.ObjectRef nameRef, Ref.ObjectRef urlRef, Function0 action, AlertDialog bVar) {
        nameEditText = nameRef;
        urlEditText = urlRef;
        addDownloadBlock = action;
        dialog = bVar;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Ref.ObjectRef $nameEditText = nameEditText;
        Ref.ObjectRef $urlEditText = urlEditText;
        Function0 $addDownloadBlock = addDownloadBlock;
        AlertDialog $dialog = dialog;
        Intrinsics.checkNotNullParameter($nameEditText, "$nameEditText");
        Intrinsics.checkNotNullParameter($urlEditText, "$urlEditText");
        Intrinsics.checkNotNullParameter($addDownloadBlock, "$addDownloadBlock");
        Intrinsics.checkNotNullParameter($dialog, "$dialog");
        Object nameText = $nameEditText.element;
        // An empty holder throws the uninitialized-property exception named after that field.
        if (nameText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nameEditText");
            throw null;
        }
        Object urlText = $urlEditText.element;
        if (urlText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
            throw null;
        }
        // Each field gets its own EnterKeyListener with the same callback and dialog, so Enter in
        // either field adds the download and dismisses the dialog.
        for (EditText it : new EditText[]{(EditText) nameText, (EditText) urlText}) {
            it.setOnKeyListener(new EnterKeyListener($addDownloadBlock, $dialog));
        }
        Object focusText = $urlEditText.element;
        if (focusText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
            throw null;
        }
        ((EditText) focusText).requestFocus();
        // The URL holder is read again for each use; focus moves to the URL field before the
        // keyboard opens on it.
        Object keyboardText = $urlEditText.element;
        if (keyboardText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
            throw null;
        }
        KeyboardUtils.showKeyboard((EditText) keyboardText);
    }
}
