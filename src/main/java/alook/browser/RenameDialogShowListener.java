/*
 * On dialog show, wires up the rename field. Focus changes go to UrlFocusChangeListener with the
 * once-focus flag and the file name. Key presses go to EnterKeyDismissListener for this dialog.
 * The field is held in a shared ObjectRef, so it is read when the dialog shows, not when the
 * listener is built.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RenameDialogShowListener implements DialogInterface.OnShowListener {
    public final Ref.ObjectRef urlEditText;
    public final Ref.BooleanRef onceFocus;
    public final String fileName;
    public final AlertDialog dialog;

    public RenameDialogShowListener(Ref.ObjectRef urlEditText, Ref.BooleanRef onceFocus, String fileName, AlertDialog dialog) {
        this.urlEditText = urlEditText;
        this.onceFocus = onceFocus;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Ref.ObjectRef urlEditText = this.urlEditText;
        Ref.BooleanRef onceFocus = this.onceFocus;
        String fileName = this.fileName;
        AlertDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(urlEditText, "$urlEditText");
        Intrinsics.checkNotNullParameter(onceFocus, "$onceFocus");
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        EditText editText = (EditText) urlEditText.element;
        // The field may still be null at show time, and each hookup is then skipped.
        if (editText != null) {
            // onceFocus and urlEditText are passed as the shared boxes themselves, so the focus
            // listener sees any later change to them.
            editText.setOnFocusChangeListener(new UrlFocusChangeListener(onceFocus, fileName, urlEditText));
        }
        // The ref is read again here, so this hookup uses whatever field it holds at this point.
        EditText editText2 = (EditText) urlEditText.element;
        if (editText2 != null) {
            editText2.setOnKeyListener(new EnterKeyDismissListener(dialog));
        }
    }
}
