/*
 * Copies the text of a URL edit field to the clipboard when a dialog button is clicked. The field
 * is held in a Ref.ObjectRef shared with the code that builds the dialog, so it can be assigned
 * after this listener is created.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UrlCopyClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    
    public final Ref.ObjectRef urlEditText;

    public UrlCopyClickListener(BrowserActivity activity, Ref.ObjectRef urlEditText) {
        this.activity = activity;
        this.urlEditText = urlEditText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        Ref.ObjectRef urlEditText = this.urlEditText;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(urlEditText, "$urlEditText");
        Object editText = urlEditText.element;
        // urlEditText.element is read at click time, not at construction. If it is null, the click
        // throws.
        if (editText != null) {
            // The text is read at click time, so whatever the field holds then is what gets
            // copied.
            ViewUtils.copyToClipboard(activity, ViewUtils.getTextString((EditText) editText));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
            throw null;
        }
    }
}
