/*
 * Dialog button handler that takes the current text of an edit text held in a shared reference and
 * opens a BrowserActivity's translation dialog with it.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TranslationDialogClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final Ref.ObjectRef urlEditText;

    public TranslationDialogClickListener(BrowserActivity activity, Ref.ObjectRef urlEditText) {
        this.activity = activity;
        this.urlEditText = urlEditText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        Ref.ObjectRef urlEditText = this.urlEditText;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(urlEditText, "$urlEditText");
        // The edit text is read at click time; if the holder was never filled, the click throws
        // UninitializedPropertyAccessException and no dialog opens.
        Object editText = urlEditText.element;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
            throw null;
        }
        // getText returns an Editable, so toString takes a plain-text snapshot of what the field
        // holds now.
        activity.showTranslationDialog(((EditText) editText).getText().toString());
    }
}
