/*
 * Opens the browser's translation dialog for the current text of a URL edit field when the dialog
 * button is clicked; the clicked index is ignored.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UrlEditClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    /**
     * Holder shared with the code that builds the dialog, so the edit field it holds can be set
     * after this listener is created.
     */
    public final Ref.ObjectRef urlEditTextHolder;
    public UrlEditClickListener(BrowserActivity browserActivity, Ref.ObjectRef editTextHolder) {
        this.activity = browserActivity;
        this.urlEditTextHolder = editTextHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BrowserActivity browserActivity = this.activity;
        Ref.ObjectRef editTextHolder = this.urlEditTextHolder;
        Intrinsics.checkNotNullParameter(browserActivity, "this$0");
        Intrinsics.checkNotNullParameter(editTextHolder, "$urlEditText");
        Object urlEditText = editTextHolder.element;
        // If the field was never set, the click throws an uninitialized-property exception instead
        // of translating empty text.
        if (urlEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
            throw null;
        }
        browserActivity.showTranslationDialog(ViewUtils.getTextString((EditText) urlEditText));
    }
}
