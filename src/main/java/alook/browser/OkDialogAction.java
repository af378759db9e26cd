/*
 * On-show hook that attaches an EnterKeyListener, built from the commit callback and the dialog,
 * to the edit text held in a shared reference.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class OkDialogAction implements DialogInterface.OnShowListener {
    /**
     * A shared mutable holder: the edit text is read from it only when the dialog is shown. It may
     * be assigned after this object is built, but it must be set by then.
     */
    public final Ref.ObjectRef urlEditText;
    public final Function0 commitCallback;
    public final AlertDialog dialog;

    public OkDialogAction(final Ref.ObjectRef urlEditText, final Function0 commitCallback, final AlertDialog dialog) {
        this.commitCallback = commitCallback;
        this.dialog = dialog;
        this.urlEditText = urlEditText;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        final Ref.ObjectRef urlEditText = this.urlEditText;
        final Function0 commitCallback = this.commitCallback;
        final AlertDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(urlEditText, "$urlEditText");
        Intrinsics.checkNotNullParameter(commitCallback, "$commitCallback");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        final Object editText = urlEditText.element;
        if (editText == null) {
            // An unset holder makes onShow throw UninitializedPropertyAccessException, and no key
            // listener is attached.
            Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
            throw null;
        }
        ((EditText) editText).setOnKeyListener(new EnterKeyListener(commitCallback, dialog));
    }
}
